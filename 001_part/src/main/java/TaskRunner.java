import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Runs the engine's import on its own thread; while it runs, System.out goes into the pending
 * lines that ScrollAnimator or ListFiller move into the log
 */
class TaskRunner
  implements Runnable
{
  private ChoiceItem engine;
  private ArrayList pendingItems;
  private volatile boolean finished = false;

  TaskRunner(ChoiceItem engine, ArrayList pendingItems, Config settings)
  {
    this.engine = engine;
    this.pendingItems = pendingItems;
  }

  static boolean isFinished(TaskRunner runner) {
    return runner.finished;
  }

  public void run() {
    PrintStream oldOut = System.out;
    // each write holds the lines' lock, which the log side takes when it moves them out
    System.setOut(new PrintStream(new ArrayListOutputStream(pendingItems), true) {
      public void write(byte[] buf, int off, int len) {
        synchronized (pendingItems) {
          super.write(buf, off, len);
        }
      }
    });
    try {
      System.out.println("Import started.");
      if (engine.importBlocks()) {
        System.out.println("Import finished.");
      } else {
        System.out.println("Import ended with errors.");
      }
    } finally {
      // Restored even when the import throws, so later output no longer goes to the pending lines.
      System.setOut(oldOut);
      // Set last and volatile, so a reader that sees true finds every line already pending.
      finished = true;
    }
  }
}
