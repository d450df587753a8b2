/*
 * Collects a target file, an optional first line, and one of four ways to unload: one object by
 * data file and id, the objects in AppContext.selection, a format file, or the node selected in
 * the tree. The dialog is not modal. handleStart copies the choices into the package fields, sets
 * mode and, for the last two ways, AppContext.transferMode. It then starts a SetupTask thread,
 * which reads those fields, and a StatusMonitor thread, which watches the finished and aborted
 * flags. Cancel closes the dialog before a start and raises both flags after one.
 */
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * Unloads objects to a file in one of four ways; SetupTask does the work, StatusMonitor shows the progress
 */
class DownloadDialog
    extends JDialog
{
    // what SetupTask reads
    File targetFile;
    /**
     * 0 for the one-object and selection ways, 1 for the format-file and node ways.
     */
    int mode;
    /**
     * Parallel lists that pair position by position. They are null unless the selection way was
     * chosen.
     */
    ArrayList fileIds;
    ArrayList objectIds;
    boolean messageSet;
    String message;
    String dataPath;
    String objectId;
    long bytesDone;
    /**
     * Volatile, because the event thread writes it while the worker threads read it.
     */
    volatile boolean finished;
    int index = -1;
    boolean fullCover = true;
    Object fileNameOnly;
    String formatPath;
    TreeElement node;

    private TreeElement selected;
    private boolean started;
    /**
     * Set only by Cancel after a start, and read by the other threads through isAborted.
     */
    private volatile boolean aborted;
    /**
     * Starts with room for 128 characters and is handed out through getOutputBuffer.
     */
    private StringBuffer outputBuffer = new StringBuffer(128);

    private JRadioButton objectButton;
    private JRadioButton selectionButton;
    private JRadioButton formatButton;
    private JRadioButton nodeButton;
    private JLabel dataLabel;
    private JTextField dataField;
    private JLabel idLabel;
    private JTextField idField;
    private JTextField formatField;
    private JLabel targetLabel;
    private JTextField targetField;
    private JButton browseButton;
    private JLabel messageLabel;
    private JTextField messageField;
    private JLabel statusLabel;
    private JButton startButton;
    private JButton cancelButton;

    DownloadDialog(JFrame owner, TreeElement selected)
    {
        // false makes the dialog non-modal, so the main window stays usable while an unload runs.
        super(owner, "Unload", false);
        this.selected = selected;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        initComponents();

        // The node way needs a selected tree element, so its button stays disabled without one.
        nodeButton.setEnabled(selected != null);
        // Only an element of type OBJECT fills the fields in advance; for other types they stay
        // empty.
        if (selected != null && selected.getType() == TreeElement.OBJECT) {
            idField.setText(String.valueOf(selected.objectId));
            // the tree keeps the object's data file
            dataField.setText(selected.dataPath);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    JLabel getStatusLabel()
    {
        return statusLabel;
    }

    StringBuffer getOutputBuffer()
    {
        return outputBuffer;
    }

    boolean isFinished()
    {
        return finished;
    }

    File getTargetFile()
    {
        return targetFile;
    }

    boolean isAborted()
    {
        return aborted;
    }

    long getBytesDone()
    {
        return bytesDone;
    }

    // while running: StatusMonitor closes the dialog without the message; before the start: closes it
    void dispatchCancel(ActionEvent evt)
    {
        // started decides: after handleStart, Cancel only raises the flags and leaves closing to
        // the running threads.
        if (started) {
            aborted = true;
            finished = true;
        }
        else {
            dispose();
        }
    }

    static void handleBrowse(DownloadDialog dialog, ActionEvent evt)
    {
        JFileChooser chooser = new JFileChooser();
        // A cancelled chooser leaves the target field as it was.
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.targetField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    static void handleStart(DownloadDialog dialog, ActionEvent evt)
    {
        // The target, the message and the per-way fields are set again on each start, so nothing
        // is carried over from an earlier choice.
        dialog.targetFile = new File(dialog.targetField.getText());
        dialog.message = dialog.messageField.getText();
        dialog.messageSet = dialog.message.length() > 0;
        dialog.mode = 0;
        dialog.fileIds = null;
        dialog.objectIds = null;
        if (dialog.objectButton.isSelected()) {
            dialog.dataPath = dialog.dataField.getText();
            // The id is trimmed, and a blank id becomes null, which stands for all objects of the
            // data file.
            dialog.objectId = dialog.idField.getText().trim().length() > 0 ? dialog.idField.getText().trim() : null;
        }
        else if (dialog.selectionButton.isSelected()) {
            dialog.fileIds = new ArrayList();
            dialog.objectIds = new ArrayList();
            // Each selected element adds its fileId and its objectId, boxed as Long, at the same
            // position of the two lists.
            for (Iterator it = AppContext.selection.iterator(); it.hasNext(); ) {
                TreeElement element = (TreeElement)it.next();
                dialog.fileIds.add(new Long(element.fileId));
                dialog.objectIds.add(new Long(element.objectId));
            }
        }
        else if (dialog.formatButton.isSelected()) {
            dialog.mode = 1;
            // transferMode 1 marks the format-file way and 2 the node way, both with mode 1.
            AppContext.transferMode = 1;
            dialog.formatPath = dialog.formatField.getText();
        }
        else {
            dialog.mode = 1;
            AppContext.transferMode = 2;
            dialog.node = dialog.selected;
        }

        // started is set before the threads begin, so a Cancel from then on aborts instead of
        // closing. Disabling Start allows one run per dialog.
        dialog.started = true;
        dialog.startButton.setEnabled(false);
        // The third argument is the selected element's name, or null when nothing was selected.
        new Thread(new SetupTask(dialog, false, dialog.selected != null ? dialog.selected.name : null)).start();
        new Thread(new StatusMonitor(dialog)).start();
    }

    private void initComponents()
    {
        objectButton = new JRadioButton("One object", true);
        selectionButton = new JRadioButton("Selected objects");
        formatButton = new JRadioButton("By format file");
        nodeButton = new JRadioButton("Selected node");
        dataLabel = new JLabel("Data file");
        dataField = new JTextField(30);
        idLabel = new JLabel("Object id (empty: all)");
        idField = new JTextField(30);
        formatField = new JTextField(30);
        targetLabel = new JLabel("Target file");
        targetField = new JTextField(30);
        browseButton = new JButton("Browse");
        messageLabel = new JLabel("First line");
        messageField = new JTextField(30);
        statusLabel = new JLabel(" ");
        startButton = new JButton("Start");
        cancelButton = new JButton("Cancel");

        // The group makes the four ways exclusive, with the one-object way chosen at first.
        ButtonGroup ways = new ButtonGroup();
        ways.add(objectButton);
        ways.add(selectionButton);
        ways.add(formatButton);
        ways.add(nodeButton);

        browseButton.addActionListener(new BrowseTargetListener(this));
        startButton.addActionListener(new StartDownloadListener(this));
        cancelButton.addActionListener(new OwnerActionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(objectButton)
                    .add(dataLabel)
                    .add(idLabel)
                    .add(selectionButton)
                    .add(formatButton)
                    .add(nodeButton)
                    .add(targetLabel)
                    .add(messageLabel))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(dataField)
                    .add(idField)
                    .add(formatField)
                    .add(targetField)
                    .add(messageField))
                .add(browseButton))
            .add(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(startButton)
                .add(cancelButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(objectButton)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(dataLabel)
                .add(dataField))
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(idLabel)
                .add(idField))
            .add(selectionButton)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(formatButton)
                .add(formatField))
            .add(nodeButton)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(targetLabel)
                .add(targetField)
                .add(browseButton))
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(messageLabel)
                .add(messageField))
            .add(statusLabel)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(startButton)
                .add(cancelButton))
        );
        // Start and Cancel get the same width.
        layout.linkSize(new java.awt.Component[]{startButton, cancelButton}, GroupLayout.HORIZONTAL);
    }
}
