import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
  implements ActionListener
{
  final ItemPickerDialog owner;

  PanelActionListener(ItemPickerDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    ItemPickerDialog.dispatchCancel(this.owner, e);
  }
}
