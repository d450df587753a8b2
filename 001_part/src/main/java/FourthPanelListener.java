import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthPanelListener
  implements ActionListener
{
  final FileListDialog owner;

  FourthPanelListener(FileListDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) { FileListDialog.handleClose(this.owner, e); }
}
