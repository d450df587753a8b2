/*
 * Forwards every action event to FileQueuePanel.callAddFiles, together with the panel given at
 * construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The file queue's add files button
 */
class ListHandlerA
  implements ActionListener
{
  final FileQueuePanel owner;

  ListHandlerA(FileQueuePanel panel) { this.owner = panel; }

  public void actionPerformed(ActionEvent e) {
    FileQueuePanel.callAddFiles(this.owner, e);
  }
}
