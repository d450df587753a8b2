import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's button back to the main panel
 */
class RefreshAction
  implements ActionListener
{
  final FileQueuePanel owner;

  /**
   * The panel whose restore-main-panel handler every click calls.
   */
  RefreshAction(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callRestoreMainPanel(this.owner, e);
  }
}
