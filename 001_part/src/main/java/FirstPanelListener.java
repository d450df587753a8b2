import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPanelListener
  implements ActionListener
{
  final FileListDialog owner;

  FirstPanelListener(FileListDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    FileListDialog.handleAddFiles(this.owner, e);
  }
}
