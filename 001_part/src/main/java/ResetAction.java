import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's help button
 */
class ResetAction
  implements ActionListener
{
  final FileQueuePanel owner;

  /**
   * The panel whose show-help handler every click calls.
   */
  ResetAction(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callShowHelp(this.owner, e);
  }
}
