/*
 * The main window, with a menu bar, a filter field and button, a tree of data files and their
 * objects built from the engine's object rows, and a ContentSwitchPanel for views. The frame swaps
 * its whole content pane between mainPanel and a new FileQueuePanel through showQueue and
 * showMain. Each menu item and both filter controls get a listener object built with this frame,
 * and the static handlers take the frame as a parameter. Details, Rows and Unload first gather the
 * selected object nodes into AppContext.selection through getSelectedObject.
 */
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window: the menu, the tree of the imported objects and the content area
 */
public class MainFrame
    extends JFrame
{
    private JPanel mainPanel;
    private JTextField filterField;
    private JButton filterButton;
    private JScrollPane treeScroll;
    private JTree tree;
    private ContentSwitchPanel contentPanel;

    public MainFrame()
    {
        super("Data files");
        initComponents();
        // Published once initComponents has created the panel, so other code can reach the content
        // area.
        AppContext.contentPanel = contentPanel;
        // An empty filter matches every node, since indexOf of an empty string is 0.
        buildTree("");
        pack();
    }

    private void initComponents()
    {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenu objectMenu = new JMenu("Object");
        fileMenu.add(menuItem("Open data files", new FirstActionListener(this)));
        fileMenu.add(menuItem("Scan for data files", new SecondActionListener(this)));
        fileMenu.addSeparator();
        fileMenu.add(menuItem("Exit", new ExitActionListener(this)));
        objectMenu.add(menuItem("Details", new ThirdActionListener(this)));
        objectMenu.add(menuItem("Rows", new FourthActionListener(this)));
        objectMenu.add(menuItem("Unload to a file", new FifthActionListener(this)));
        menuBar.add(fileMenu);
        menuBar.add(objectMenu);
        setJMenuBar(menuBar);

        mainPanel = new JPanel();
        filterField = new JTextField();
        filterField.addActionListener(new ActionForwarder(this));
        filterButton = new JButton("Filter");
        filterButton.addActionListener(new ActionDispatcher(this));
        // A placeholder root until buildTree replaces the whole model.
        tree = new JTree(new TreeElement("Data files", TreeElement.ROOT, 0));
        tree.setCellRenderer(new IconTreeCellRenderer());
        treeScroll = new JScrollPane(tree);
        contentPanel = new ContentSwitchPanel();

        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(filterField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(filterButton))
                    .add(treeScroll, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanel, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                .addContainerGap()
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(filterButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(treeScroll, GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanel, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
                .addContainerGap())
        );
        getContentPane().add(mainPanel);
    }

    private JMenuItem menuItem(String text, java.awt.event.ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        return item;
    }

    // the tree from the engine's store: data files and their objects whose text holds the filter
    private void buildTree(String filter)
    {
        TreeElement root = new TreeElement("Data files", TreeElement.ROOT, 0);
        // Stays null without an engine, so the loop is skipped and the tree shows only the root.
        ArrayList objects = null;
        if (AppContext.engine != null) {
            objects = AppContext.engine.getObjects();
        }
        // Maps a data file path to its node, so all objects of one file share one parent.
        HashMap files = new HashMap();
        for (int i = 0; objects != null && i < objects.size(); i++) {
            // Each row is read as path, file id, object id and row count, all strings; a
            // non-numeric id or count throws NumberFormatException here.
            String[] row = (String[]) objects.get(i);
            // The third argument is 0 for an object that has rows and 1 otherwise, so a count of 0
            // gives 1.
            TreeElement node = new TreeElement("Object " + row[2] + " (" + row[3] + " rows)",
                                               TreeElement.OBJECT, Long.parseLong(row[3]) > 0 ? 0 : 1);
            node.fileId = Long.parseLong(row[1]);
            node.objectId = Long.parseLong(row[2]);
            node.name = "Object " + row[2];
            node.dataPath = row[0];
            // The file node is made even when its first object is filtered out, so a later object
            // of that file can still attach to it.
            TreeElement fileNode = (TreeElement) files.get(row[0]);
            if (fileNode == null) {
                fileNode = new TreeElement(row[0] + " [" + row[1] + "]", TreeElement.DATA_FILE, 0);
                files.put(row[0], fileNode);
            }
            // Case-sensitive: with filter "Object 7", node "Object 7 (12 rows)" passes, and so
            // does any object whose file label holds the text. A file node joins the root only on
            // its first passing object, so files with none stay out.
            if (node.toString().indexOf(filter) >= 0 || fileNode.toString().indexOf(filter) >= 0) {
                fileNode.add(node);
                if (fileNode.getParent() == null) {
                    root.add(fileNode);
                }
            }
        }
        // Replaces the previous model, so any earlier expansion and selection are dropped.
        tree.setModel(new DefaultTreeModel(root));
        // getRowCount grows as nodes open, so the loop also expands the file nodes that opening
        // the root reveals.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    // the selected objects go to AppContext.selection; answers the first, or warns when there is none
    private TreeElement getSelectedObject(boolean warn)
    {
        // Cleared first, so the selection holds only the object nodes chosen now, in
        // selection-path order.
        AppContext.selection.clear();
        TreePath[] paths = tree.getSelectionPaths();
        TreeElement first = null;
        // getSelectionPaths is null when nothing is selected, and the loop then stops at once.
        for (int i = 0; paths != null && i < paths.length; i++) {
            TreeElement node = (TreeElement) paths[i].getLastPathComponent();
            if (node.getType() == TreeElement.OBJECT) {
                AppContext.selection.add(node);
                if (first == null) {
                    first = node;
                }
            }
        }
        // With warn false, as in onUnload, a missing object gives null without a message.
        if (first == null && warn) {
            JOptionPane.showMessageDialog(this, "Select an object in the tree first.", "No object",
                                          JOptionPane.WARNING_MESSAGE);
        }
        return first;
    }

    // puts the file queue in the window: mode 0 empty, modes 3 and 4 with the scan's entries
    static void showQueue(MainFrame frame, Config settings)
    {
        FileQueuePanel queue = new FileQueuePanel();
        queue.setMainPanel(frame.mainPanel);
        queue.setOwnerFrame(frame);
        // The settings are set before resetState, and activate runs only for modes 3 and 4.
        queue.setSettings(settings);
        queue.resetState();
        if (settings.getMode() == 3 || settings.getMode() == 4) {
            queue.activate();
        }
        // The whole content pane is swapped; pack then resizes the window to the new content's
        // preferred size.
        frame.getContentPane().removeAll();
        frame.getContentPane().add(queue);
        frame.getContentPane().validate();
        frame.repaint();
        frame.pack();
    }

    // puts the tree and the content area back, the tree rebuilt from the store
    static void showMain(MainFrame frame)
    {
        // Rebuilt with the current filter text, so objects added to the store since the last build
        // appear.
        frame.buildTree(frame.filterField.getText());
        frame.getContentPane().removeAll();
        frame.getContentPane().add(frame.mainPanel);
        frame.getContentPane().validate();
        frame.repaint();
        frame.pack();
    }

    static void onOpenFiles(MainFrame frame, ActionEvent event)
    {
        showQueue(frame, new Config(0, "Open data files"));
    }

    static void onScan(MainFrame frame, ActionEvent event)
    {
        // Each scan gets a new non-modal dialog, so this returns at once.
        new FileListDialog(frame).setVisible(true);
    }

    static void onDetails(MainFrame frame, ActionEvent event)
    {
        TreeElement node = frame.getSelectedObject(true);
        if (node != null) {
            // Only the first selected object is shown; any other selected objects are left in
            // AppContext.selection.
            frame.contentPanel.showReportView(node.objectId, (int) node.fileId);
        }
    }

    // the object's rows: unloaded to a temporary file that the table view shows and deletes
    static void onRows(MainFrame frame, ActionEvent event)
    {
        TreeElement node = frame.getSelectedObject(true);
        if (node == null) {
            return;
        }
        try {
            // A FileRemover for the temporary file goes to ShutdownTasks; its run deletes the
            // file.
            File rows = File.createTempFile("rows", ".txt");
            ShutdownTasks.add(new FileRemover(rows));
            // The engine's target is set to the temporary file before the unload, and the rows are
            // then read back from that file.
            AppContext.engine.setTargetPath(rows.getAbsolutePath());
            AppContext.engine.downloadItem(node.fileId, node.objectId, node.index, node.name, node.dataPath,
                                           node.fullCover, null, null, null);
            // the table view splits a line into its characters, a column each
            int columns = 0;
            int count = 0;
            BufferedReader reader = new BufferedReader(new FileReader(rows));
            String line;
            // columns ends as the longest trimmed line and count as the number of lines: lines "ab
            // " and "abcd" give 4 columns and 2 rows.
            while ((line = reader.readLine()) != null) {
                columns = Math.max(columns, line.trim().length());
                count++;
            }
            reader.close();
            String[] names = new String[columns];
            // Column headers are one-based, so 4 columns are named "1" to "4".
            for (int i = 0; i < columns; i++) {
                names[i] = String.valueOf(i + 1);
            }
            frame.contentPanel.showTableView(rows.getAbsolutePath(), names, node.name + ": ", count + " rows");
        }
        catch (Exception ex) {
            // Any failure, from making the temporary file to reading it, is only printed to
            // System.out, and no view appears.
            System.out.println(ex.getMessage());
        }
    }

    static void onUnload(MainFrame frame, ActionEvent event)
    {
        // Without an engine nothing can be unloaded, so the dialog is not opened.
        if (AppContext.engine == null) {
            JOptionPane.showMessageDialog(frame, "Open data files first.", "No data", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // No warning here: with no object selected, null goes to DownloadDialog.
        TreeElement node = frame.getSelectedObject(false);
        new DownloadDialog(frame, node).setVisible(true);
    }

    // the filter: only the nodes whose text holds it; an empty filter shows the whole tree
    static void onFilter(MainFrame frame, ActionEvent event)
    {
        frame.buildTree(frame.filterField.getText());
    }
}
