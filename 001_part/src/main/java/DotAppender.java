/**
 * Adds a progress dot to the scan's log
 */
class DotAppender implements Runnable
{
    final ProcessMonitor owner;

    DotAppender(ProcessMonitor m)
    {
        this.owner = m;
    }

    public void run()
    {
        // One dot per run, added to the text area of the monitor's log dialog.
        LogDialog.getTextArea(this.owner.owner).append(".");
    }
}
