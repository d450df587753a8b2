import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * After a normal scan (not single pass): shows the closing message on the event thread,
 * then runs again on a new thread to hand the result on
 */
class ResultNotifier implements Runnable
{
    final ProcessMonitor owner;

    ResultNotifier(ProcessMonitor m)
    {
        this.owner = m;
    }

    public void run()
    {
        // in single pass the monitor hands the result on itself
        if (FileListDialog.singlePass) return;
        // The first run is on the event thread: it shows the modal message, which blocks until
        // closed.
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(this.owner.owner, "Scan finished: " + FileScanner.getEntries().size() + " files found");
            // Runs this again off the event thread, so handOn starts only after the message is
            // closed.
            new Thread(this).start();
        }
        else {
            ProcessMonitor.handOn(this.owner);
        }
    }
}
