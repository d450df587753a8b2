/*
 * Forwards every action event to FileQueuePanel.callToggleAllRows, together with the panel given
 * at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's check all box
 */
class ExportAction
  implements ActionListener
{
  final FileQueuePanel owner;

  ExportAction(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callToggleAllRows(this.owner, e);
  }
}
