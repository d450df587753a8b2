/*
 * The modal log window of the scan, holding the file names, a FileScanner worker and the flags
 * shared between the worker threads and the Stop button. start saves System.out, points it at the
 * entries list, and starts two threads running ResultCollector and ProcessMonitor. Stop only sets
 * a flag that FileScanner.check and verify poll, so files not yet reached are skipped.
 * setFinished(true) puts the saved System.out back. Other classes reach the state through static
 * methods that take the dialog as their first argument.
 */
import java.awt.event.ActionEvent;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

/**
 * The scan's log window: runs the scan (ResultCollector and ProcessMonitor), shows its output, and can stop it
 */
class LogDialog extends JDialog
{
    private JTextArea textArea;
    private JButton stopButton;
    /**
     * Handed to the ArrayListOutputStream that System.out writes to during the scan; read through
     * getEntries.
     */
    private ArrayList entries = new ArrayList();
    private String[] names;
    /**
     * These fields are volatile because they are written on one thread and read on another, for
     * example stopRequested, set by Stop on the event thread and polled by FileScanner on a scan
     * thread.
     */
    private volatile FileScanner worker;
    private volatile boolean finished = false;
    private volatile boolean stopRequested = false;
    private PrintStream savedOut;
    /**
     * The stage texts, handed out through getOutputs.
     */
    private Object[] outputs = {"Scan started\n", "Block size ", ": checking file lengths\n", "Checking header blocks\n"};

    LogDialog(FileListDialog owner, String[] names)
    {
        // Modal, so the setVisible call in FileListDialog.handleStart blocks until this window is
        // hidden.
        super(owner, "Scan log", true);
        this.names = names;
        worker = new FileScanner(this);
        initComponents();
    }

    private void initComponents()
    {
        textArea = new JTextArea(20, 60);
        textArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textArea);
        stopButton = new JButton("Stop");
        stopButton.addActionListener(new PanelActionListener(this));
        // The title-bar close is ignored and no window listener is added, so the scan window
        // cannot be closed from there.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(stopButton))
                .addContainerGap());
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(stopButton)
                .addContainerGap());
        pack();
        setLocationRelativeTo(getOwner());
    }

    // runs the scan; System.out goes into the entries until the worker is finished
    static void start(LogDialog dialog)
    {
        // Saved before the redirect so setFinished can restore it; the autoflush PrintStream
        // flushes on every println.
        dialog.savedOut = System.out;
        System.setOut(new PrintStream(new ArrayListOutputStream(dialog.entries), true));
        new Thread(new ResultCollector(dialog)).start();
        new Thread(new ProcessMonitor(dialog)).start();
    }

    // the stop button
    static void handleStop(LogDialog dialog, ActionEvent e)
    {
        // Only a request: a running check or verify finishes its loop, skipping the remaining
        // files, and the disabled button stops it being sent again.
        dialog.stopRequested = true;
        dialog.stopButton.setEnabled(false);
    }

    static JTextArea getTextArea(LogDialog dialog)
    {
        return dialog.textArea;
    }

    static ArrayList getEntries(LogDialog dialog)
    {
        return dialog.entries;
    }

    static boolean isFinished(LogDialog dialog)
    {
        return dialog.finished;
    }

    // the worker's end also gives System.out back
    static void setFinished(LogDialog dialog, boolean finished)
    {
        // Only true restores System.out; setFinished(false) leaves the redirect in place.
        if (finished) System.setOut(dialog.savedOut);
        dialog.finished = finished;
    }

    static boolean isStopRequested(LogDialog dialog)
    {
        return dialog.stopRequested;
    }

    static FileScanner getWorker(LogDialog dialog)
    {
        return dialog.worker;
    }

    static void setWorker(LogDialog dialog, FileScanner worker)
    {
        dialog.worker = worker;
    }

    // the texts of the scan's stages
    static Object[] getOutputs(LogDialog dialog)
    {
        return dialog.outputs;
    }

    static String[] getNames(LogDialog dialog)
    {
        return dialog.names;
    }
}
