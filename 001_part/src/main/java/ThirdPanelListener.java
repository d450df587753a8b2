import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdPanelListener
  implements ActionListener
{
  final FileListDialog owner;

  ThirdPanelListener(FileListDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    FileListDialog.handleCancel(this.owner, e);
  }
}
