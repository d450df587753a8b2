/**
 * Hides the scan's windows and shows the files found in the file queue
 */
class HideWindowsTask implements Runnable
{
    final ProcessMonitor owner;

    HideWindowsTask(ProcessMonitor m)
    {
        this.owner = m;
    }

    public void run()
    {
        this.owner.owner.setVisible(false);
        this.owner.owner.getOwner().setVisible(false);
        Config.entriesPending = true;
        // Single pass picks mode 4, otherwise 3; both make showQueue activate the queue.
        MainFrame.showQueue((MainFrame) AppContext.mainFrame, new Config(FileListDialog.singlePass ? 4 : 3, "Files found by the scan"));
    }
}
