/*
 * Gathers file paths into a list and, on Start, opens them through Browser and runs a modal
 * LogDialog over them. Add files uses a multi-select chooser and skips paths already listed. The
 * Single pass box is copied into the static singlePass field at start; HideWindowsTask reads it
 * later to pick the queue mode. Cancel empties the list before disposing, while Close and the
 * window's close button only dispose. Each button gets its own listener object built with this
 * dialog, and the static handle methods take the dialog as a parameter.
 */
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

/**
 * The scan's file list: the files whose block size the scan finds, and the scan's start
 */
class FileListDialog extends JDialog
{
    // the scan tries only the first block size
    static boolean singlePass = false;

    private DefaultListModel listModel = new DefaultListModel();
    private JFileChooser chooser = new JFileChooser();
    private JCheckBox singlePassBox;

    FileListDialog(JFrame owner)
    {
        // The false argument makes the dialog non-modal, so the owner frame stays usable while the
        // list is built.
        super(owner, "Scan for block sizes", false);
        initComponents();
    }

    private void initComponents()
    {
        JLabel titleLabel = new JLabel("Files to scan");
        JScrollPane listScroll = new JScrollPane(new JList(listModel));
        // Lets one chooser pass return several files, which handleAddFiles reads through
        // getSelectedFiles.
        chooser.setMultiSelectionEnabled(true);
        JButton addButton = new JButton("Add files");
        addButton.addActionListener(new FirstPanelListener(this));
        singlePassBox = new JCheckBox("Single pass");
        JButton startButton = new JButton("Start");
        startButton.addActionListener(new SecondPanelListener(this));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ThirdPanelListener(this));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new FourthPanelListener(this));
        // The title-bar close does nothing by itself; the window listener added next receives the
        // closing event instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel)
                .add(listScroll, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(addButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(singlePassBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 40, Short.MAX_VALUE)
                .add(startButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(closeButton)))
                .addContainerGap());
        // Gives Start, Cancel and Close the same width.
        layout.linkSize(new java.awt.Component[]{startButton, cancelButton, closeButton}, GroupLayout.HORIZONTAL);
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(listScroll, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(addButton)
                .add(singlePassBox)
                .add(startButton)
                .add(cancelButton)
                .add(closeButton))
                .addContainerGap());
        pack();
        setLocationRelativeTo(getOwner());
    }

    static void handleAddFiles(FileListDialog dialog, ActionEvent e)
    {
        // Any answer other than approve, such as cancelling the chooser, leaves the list
        // unchanged.
        if (dialog.chooser.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION) return;
        File[] files = dialog.chooser.getSelectedFiles();
        for (int i = 0; i < files.length; i++) {
            // Compares path strings, so picking the same file twice keeps one entry, but two
            // different path strings for one file would both be listed.
            if (!dialog.listModel.contains(files[i].getPath())) dialog.listModel.addElement(files[i].getPath());
        }
    }

    // opens the files as the scan's source and runs the scan in the log window
    static void handleStart(FileListDialog dialog, ActionEvent e)
    {
        // Start with an empty list does nothing: no open, no log window.
        if (dialog.listModel.isEmpty()) return;
        // Set before the scan runs; HideWindowsTask turns true into queue mode 4 and false into
        // mode 3.
        singlePass = dialog.singlePassBox.isSelected();
        String[] names = new String[dialog.listModel.size()];
        // copyInto keeps list order, so names[i] is the i-th listed path, the same array Browser
        // and the log window receive.
        dialog.listModel.copyInto(names);
        try {
            Browser.open(names);
        }
        catch (IOException ex) {
            // After a failed open, Browser.close runs, the message names the cause, and no log
            // window is created.
            Browser.close();
            JOptionPane.showMessageDialog(dialog, "Cannot open " + ex.getMessage());
            return;
        }
        // The log window is modal, so start must come before setVisible, which blocks here until
        // that window is hidden.
        LogDialog log = new LogDialog(dialog, names);
        LogDialog.start(log);
        log.setVisible(true);
    }

    // forgets the listed files and closes the window
    static void handleCancel(FileListDialog dialog, ActionEvent e)
    {
        // Unlike Close, this empties the list before the window goes.
        dialog.listModel.clear();
        dialog.dispose();
    }

    static void handleClose(FileListDialog dialog, ActionEvent e)
    {
        dialog.dispose();
    }

    static void dispatchWindowClosing(FileListDialog dialog, WindowEvent e)
    {
        dialog.dispose();
    }
}
