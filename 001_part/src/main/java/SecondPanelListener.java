import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondPanelListener
  implements ActionListener
{
  final FileListDialog owner;

  SecondPanelListener(FileListDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    FileListDialog.handleStart(this.owner, e);
  }
}
