import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's close window button
 */
class SaveAction
  implements ActionListener
{
  final FileQueuePanel owner;

  /**
   * The panel whose close-window handler every click calls.
   */
  SaveAction(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callCloseWindow(this.owner, e);
  }
}
