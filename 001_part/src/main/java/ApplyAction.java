/*
 * Forwards each click of the file queue's start button, with its event, to
 * FileQueuePanel.callStartProcessing for the panel given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's start button
 */
class ApplyAction
  implements ActionListener
{
  final FileQueuePanel owner;

  ApplyAction(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callStartProcessing(this.owner, e);
  }
}
