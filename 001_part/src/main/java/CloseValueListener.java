/*
 * Hands each click, with its event, to CellValueDialog.handleClose, which disposes the dialog this
 * listener was built with.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// close button of CellValueDialog
class CloseValueListener
  implements ActionListener
{
  final CellValueDialog owner;

  CloseValueListener(CellValueDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    CellValueDialog.handleClose(this.owner, e);
  }
}
