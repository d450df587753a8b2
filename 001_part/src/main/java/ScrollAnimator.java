import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTextArea;

/**
 * The Timer's listener while the file queue imports (modes 0 and 3): moves the pending lines
 * into the log, and at the end of the import stops the timer and brings the main window back
 */
class ScrollAnimator
  implements ActionListener
{
  final FileQueuePanel panel;
  final TaskRunner runner;

  ScrollAnimator(FileQueuePanel panel, TaskRunner runner)
  {
    this.panel = panel;
    this.runner = runner;
  }

  public void actionPerformed(ActionEvent e) {
    // Read before the lines are moved. finished is set only after the runner's output is restored,
    // so a true here means this move takes the last lines.
    boolean end = TaskRunner.isFinished(this.runner);
    if (end) {
      FileQueuePanel.getProgressTimer(this.panel).stop();
    }
    moveLines(this.panel, end);
  }

  // Moves the pending lines into the log area and scrolls to its end; when end is set (read
  // after the runner ended, so no line comes later) brings the main window back, tree rebuilt
  static void moveLines(FileQueuePanel panel, boolean end) {
    ArrayList items = FileQueuePanel.getPendingItems(panel);
    JTextArea area = FileQueuePanel.getLogArea(panel);
    // This is the lock every write of the runner holds, so no line is appended between the copy
    // and the clear.
    synchronized (items) {
      for (int i = 0; i < items.size(); i++) {
        area.append((String) items.get(i));
      }
      items.clear();
    }
    // Keeps the newest line in view.
    area.setCaretPosition(area.getDocument().getLength());
    if (end) {
      MainFrame.showMain((MainFrame) AppContext.mainFrame);
    }
  }
}
