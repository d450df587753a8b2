import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's load list file button
 */
class ListHandlerB
  implements ActionListener
{
  final FileQueuePanel owner;

  ListHandlerB(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    // Forwards to the panel, which owns the list file handling.
    FileQueuePanel.callLoadListFile(this.owner, e);
  }
}
