import javax.swing.SwingUtilities;

class ProcessMonitor implements Runnable {
  final LogDialog owner;
  volatile int index;

  ProcessMonitor(LogDialog l) {
    this.owner = l;
    this.index = 0;
  }

  public void run() {
    boolean batch = FileListDialog.singlePass;
    while (true)
    {
      // Stop once the worker is done and every entry has been shown
      if (LogDialog.isFinished(this.owner) && this.index >= LogDialog.getEntries(this.owner).size()) break;

      if (LogDialog.getEntries(this.owner).size() > 0) {
        if (this.index < LogDialog.getEntries(this.owner).size()) {
          SwingUtilities.invokeLater(new ListAppender(this));
          if (batch) {
            SwingUtilities.invokeLater(new DotAppender(this));
          }
        }
        else
        {
          SwingUtilities.invokeLater(new DotAppender(this));
        }
      }

      try {
        Thread.sleep(500L);
      }
      catch (Exception e)
      {
        if (batch) break;
      }
    }

    if (!LogDialog.isStopRequested(this.owner)) {
      SwingUtilities.invokeLater(new ResultNotifier(this));
      if (!batch) return;
    }
    handOn(this);
  }

  // Hands the result on and hides the windows (also called by ResultNotifier)
  static void handOn(ProcessMonitor monitor) {
    Config.scanFinished = true;
    Environment.scanResult = LogDialog.getWorker(monitor.owner).getResult();
    Config.resultsUpdated = true;

    LogDialog.getWorker(monitor.owner).close();
    LogDialog.setWorker(monitor.owner, null);
    try {
      Thread.sleep(300L);
    } catch (Exception e) {
    }
    SwingUtilities.invokeLater(new HideWindowsTask(monitor));
  }
}
