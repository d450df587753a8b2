import javax.swing.SwingUtilities;

/**
 * The log's thread while the file queue imports in mode 4: moves the pending lines into the
 * log on the event thread until the import ends, then brings the main window back
 */
class ListFiller
  implements Runnable
{
  final FileQueuePanel panel;
  final TaskRunner runner;

  ListFiller(FileQueuePanel panel, TaskRunner runner)
  {
    this.panel = panel;
    this.runner = runner;
  }

  public void run() {
    boolean end = false;
    while (!end) {
      try {
        // Polls every 100 ms; an interrupt only cuts one wait short.
        Thread.sleep(100L);
      } catch (Exception e) {
      }
      end = TaskRunner.isFinished(this.runner);
      // Queued even on the pass that sees the end, so the last lines are still moved.
      SwingUtilities.invokeLater(new LineMover(this, end));
    }
  }
}
