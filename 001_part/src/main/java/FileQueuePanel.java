/*
 * Runs a Swing screen that holds a table of files queued for processing. Rows come from a
 * multi-file chooser, from a text list file, or from entries taken from FileScanner. One JTable is
 * backed by either a five-column FileTableModel, used when the settings mode is 0 or 1, or a
 * six-column CheckedTableModel whose last column is a Boolean check flag; resetState and activate
 * swap between them. The start button turns the rows into parallel arrays and path-keyed maps,
 * builds AppContext.engine, replaces this panel with a log view and runs TaskRunner on a new
 * thread. Listener classes reach the private handlers through the static call methods.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;

/**
 * Central screen for file queue management.
 */
public class FileQueuePanel extends JPanel {

    /**
     * Panel put back into the owner frame by restoreMainPanel.
     */
    private JPanel returnPanel = null;
    private JPanel sidePanel = null;
    /**
     * Frame whose content pane this panel is swapped in and out of; it is also the source of the
     * closing event posted by closeWindow.
     */
    private JFrame ownerFrame = null;
    /**
     * Supplies the mode, byte order and description. It must be set before any add, mark, toggle
     * or start handler runs, since each of them calls settings.getMode().
     */
    private Config settings = null;

    // Working model (active when NOT in checked-only mode)
    private FileTableModel fileModel = null;
    // Full model (active when in checked-only mode)
    private CheckedTableModel checkedModel = null;

    /**
     * Set by activate and cleared by resetState. When true, startProcessing counts and collects
     * only rows whose column 5 is true.
     */
    private boolean checkedOnly = false;
    /**
     * Shared as the column 1 cell editor in both models, so an edited block size can only be one
     * of the five sizes that loadListFile also accepts.
     */
    private JComboBox blockSizeBox = null;
    /**
     * Used as a set of paths: only containsKey is ever asked, and every value is markerValue. It
     * keeps addFiles and addFileEntry from adding a path twice.
     */
    private HashMap seenPaths = null;
    private Object markerValue = new Object();
    private LogView logView = null;
    private JTextArea logArea = null;
    /**
     * Handed to every TaskRunner and exposed as the live list through getPendingItems; 128 is only
     * the initial capacity.
     */
    private ArrayList pendingItems = new ArrayList(128);
    /**
     * Stays null until startProcessing takes the threaded, non-direct path.
     */
    private Timer progressTimer = null;
    /**
     * Block size and file number given to rows added through addFiles; 8192 matches the first item
     * in blockSizeBox.
     */
    private int blockSize = 8192;
    private int fileNumber = 0;

    private JButton backButton;
    private JButton addButton;
    private JButton startButton;
    private JButton loadListButton;
    private JButton helpButton;
    private JButton closeButton;
    private JCheckBox selectAllBox;
    private JLabel titleLabel;
    private JScrollPane tableScroll;
    private JSeparator separator;
    private JTable fileTable;

    public static boolean debugFlag = false;

    /**
     * initComponents must run first because it creates fileTable and the buttons that the later
     * setup and models rely on.
     */
    public FileQueuePanel() {
        initComponents();
        blockSizeBox = new JComboBox();
        blockSizeBox.addItem(new Integer(8192));
        blockSizeBox.addItem(new Integer(2048));
        blockSizeBox.addItem(new Integer(4096));
        blockSizeBox.addItem(new Integer(16384));
        blockSizeBox.addItem(new Integer(32768));
        seenPaths = new HashMap(100);
        logView = new LogView();
        logArea = logView.getTextArea();
    }

    /**
     * Installs a fresh, empty FileTableModel, which drops every earlier row, hides the select-all
     * box and clears seenPaths so the same paths can be added again.
     */
    void resetState() {
        checkedOnly = false;
        useFileModel();
        selectAllBox.setVisible(false);
        seenPaths.clear();
    }

    /**
     * Always switches to checked-only collection. Only when Config.entriesPending is set does it
     * load anything. Clearing the flag before loading means a second call does not reload the same
     * entries, and it keeps the current model.
     */
    void activate() {
        checkedOnly = true;
        if (Config.entriesPending) {
            Config.entriesPending = false;
            useCheckedModel();
            populateRows();
            selectAllBox.setVisible(true);
        }
    }

    void setBlockSize(int size) {
        blockSize = size;
    }

    void setFileNumber(int value) {
        fileNumber = value;
    }

    /**
     * Appends one CheckedTableModel row per scanner entry: path, the entry's block size, file
     * number 0, empty size and checksum cells, and an unchecked flag. checkedModel must already be
     * installed, and every path is recorded in seenPaths without a duplicate check. A null list
     * returns before anything is cleared.
     */
    private void populateRows() {
        final boolean dbg = Config.debugLevel != 0;
        ArrayList entries = FileScanner.getEntries();
        if (entries == null) return;
        if (!entries.isEmpty()) {
            Iterator it = entries.iterator();
            Object emptySize = null;
            Object emptyChecksum = null;
            Integer defaultFileNumber = new Integer(0);
            Boolean falseFlag = new Boolean(false);
            while (it.hasNext()) {
                QueueEntry entry = (QueueEntry) it.next();
                Object[] row = new Object[6];
                row[0] = entry.path;
                row[1] = new Integer(entry.blockSize);
                row[2] = defaultFileNumber;
                row[3] = emptySize;
                row[4] = emptyChecksum;
                row[5] = falseFlag;
                checkedModel.addRow(row);
                seenPaths.put(row[0], markerValue);
                if (dbg) break;
            }
            // With auto-resize off, the widths set by fitColumnWidths are kept instead of being
            // stretched to fill the viewport, and the scroll pane can scroll sideways.
            fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            fitColumnWidths(fileTable);
        }
        // Empties the list that FileScanner returned, so its entries are not added again.
        entries.clear();
    }

    public void setMainPanel(JPanel node) {
        returnPanel = node;
    }

    public void setSecondaryPanel(JPanel node) {
        sidePanel = node;
    }

    public void setOwnerFrame(JFrame frame) {
        ownerFrame = frame;
    }

    public void setSettings(Config config) {
        settings = config;
    }

    /**
     * Each of these four methods looks its bundle up again at call time, so the label follows the
     * current default locale.
     */
    void refreshCloseText() {
        closeButton.setText(ResourceBundle.getBundle(STRINGS[1]).getString(STRINGS[0]));
    }

    void refreshCloseTextLocale() {
        closeButton.setText(ResourceBundle.getBundle(STRINGS[9]).getString(STRINGS[10]));
    }

    void refreshStartText() {
        startButton.setText(ResourceBundle.getBundle(STRINGS[2]).getString(STRINGS[3]));
    }

    void refreshStartTextLocale() {
        startButton.setText(ResourceBundle.getBundle(STRINGS[5]).getString(STRINGS[4]));
    }

    /**
     * Creates the widgets, labels them from one resource bundle and gives each button and the
     * select-all box its own listener object holding this panel. The layout uses fixed preferred
     * sizes and gaps, so a control that grows may push others off their alignment.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        separator = new JSeparator();
        addButton = new JButton();
        loadListButton = new JButton();
        backButton = new JButton();
        startButton = new JButton();
        closeButton = new JButton();
        tableScroll = new JScrollPane();
        fileTable = new JTable();
        selectAllBox = new JCheckBox();
        helpButton = new JButton();

        ResourceBundle bundle = ResourceBundle.getBundle(STRINGS[55]);
        addButton.setText(bundle.getString(STRINGS[51]));
        addButton.addActionListener(new ListHandlerA(this));
        loadListButton.setText(bundle.getString(STRINGS[48]));
        loadListButton.addActionListener(new ListHandlerB(this));
        backButton.setText(bundle.getString(STRINGS[50]));
        backButton.addActionListener(new RefreshAction(this));
        startButton.setText(bundle.getString(STRINGS[52]));
        startButton.addActionListener(new ApplyAction(this));
        closeButton.setText(bundle.getString(STRINGS[54]));
        closeButton.addActionListener(new SaveAction(this));
        // Placeholder model with four rows and no columns. It is shown only until useFileModel or
        // useCheckedModel installs a real model.
        fileTable.setModel(new DefaultTableModel(
                new Object[][]{new Object[0], new Object[0], new Object[0], new Object[0]},
                new String[0]));
        fileTable.addMouseListener(new MouseHandler(this));
        tableScroll.setViewportView(fileTable);
        selectAllBox.setText(bundle.getString(STRINGS[53]));
        selectAllBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        selectAllBox.setMargin(new Insets(0, 0, 0, 0));
        selectAllBox.addActionListener(new ExportAction(this));
        helpButton.setText(bundle.getString(STRINGS[49]));
        helpButton.setMaximumSize(new Dimension(98, 27));
        helpButton.setMinimumSize(new Dimension(98, 27));
        helpButton.setPreferredSize(new Dimension(98, 27));
        helpButton.addActionListener(new ResetAction(this));
        // Uses the swing-layout GroupLayout, not the javax.swing one, so the org.jdesktop.layout
        // alignment and LayoutStyle constants must match it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout
                .createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                .add(addButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(loadListButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 429, Short.MAX_VALUE)
                .add(backButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(helpButton, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 340, Short.MAX_VALUE)
                .add(startButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(closeButton))))
                .add(layout.createSequentialGroup()
                .add(12, 12, 12)
                .add(titleLabel, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(selectAllBox, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, tableScroll, GroupLayout.PREFERRED_SIZE, 546, GroupLayout.PREFERRED_SIZE))))
                .add(76, 76, 76))
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(separator, GroupLayout.DEFAULT_SIZE, 796, Short.MAX_VALUE)
                .addContainerGap()));
        // Linked components share the widest preferred width, so the three lower buttons and the
        // two action buttons each line up at one size.
        layout.linkSize(new Component[]{backButton, addButton, loadListButton}, GroupLayout.HORIZONTAL);
        layout.linkSize(new Component[]{startButton, closeButton}, GroupLayout.HORIZONTAL);
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(25, 25, 25)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(titleLabel, GroupLayout.PREFERRED_SIZE, 376, GroupLayout.PREFERRED_SIZE)
                .add(tableScroll, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(startButton)
                .add(selectAllBox)
                .add(helpButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26)
                .add(separator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(addButton)
                .add(loadListButton)
                .add(backButton))
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .add(415, 415, 415)
                .add(closeButton)
                .add(80, 80, 80)));
        layout.linkSize(new Component[]{backButton, addButton, loadListButton}, GroupLayout.VERTICAL);
        layout.linkSize(new Component[]{startButton, helpButton, closeButton}, GroupLayout.VERTICAL);
    }

    /**
     * Shift-click in the check column copies one flag to every selected row. JTable.getSelectedRow
     * returns the lowest selected index, so for rows 3 to 6 selected with row 3 false, rows 3
     * through 6 all become false. It only acts outside modes 0 and 1, where the six-column model
     * with column 5 is used.
     */
    private void toggleRangeCheck(MouseEvent evt) {
        final boolean dbg = Config.debugLevel != 0;
        if (settings.getMode() != 0
                && settings.getMode() != 1) {
            if (evt.isShiftDown() && fileTable.getSelectedColumn() == 5) {
                int[] selectedRows = fileTable.getSelectedRows();
                Boolean newVal = (Boolean) fileTable.getValueAt(fileTable.getSelectedRow(), 5);
                int len = selectedRows.length;
                for (int i = 0; i < len; i++) {
                    fileTable.setValueAt(newVal, selectedRows[i], 5);
                    if (dbg) break;
                }
            }
        }
    }

    /**
     * Reads a chosen text file one trimmed line at a time and skips blank lines. A line starting
     * with '+' marks an existing row as checked; any other line is a path, quoted or not, followed
     * by optional fields in the order block size, file number, size and checksum. A bad line is
     * logged to stderr and skipped, while any other exception stops reading the rest of the file.
     * The finally block closes the reader on every path.
     */
    private void loadListFile(ActionEvent evt) {
        final boolean dbg = Config.debugLevel != 0;
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = chooser.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) return;
        File listFile = chooser.getSelectedFile();
        if (!listFile.isFile() || !listFile.canRead()) return;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(listFile), 8192);
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) break;
                line = line.trim();
                if (line.length() == 0 && !dbg) continue;

                // Defaults
                String filePath = null;
                // These defaults stand for "not given". A size or checksum of -1 becomes an empty
                // cell in addFileEntry.
                int blkSize = 8192;
                int fileNumber = 0;
                long fsize = -1;
                int checksum = -1;

                // Lines starting with '+' mark an already listed file as checked
                if (line.charAt(0) == '+') {
                    // Only the first piece of the line, after splitting on STRINGS[23], is taken
                    // as the path to mark.
                    String checkedPath = line.split(STRINGS[23])[0];
                    markRowChecked(checkedPath);
                    if (dbg) break;
                    continue;
                }
                if (line.startsWith("")) {
                    // Quoted path, optionally followed by parameters
                    int closeQuote = line.lastIndexOf('"');
                    if (closeQuote == 0) {
                        System.err.println(STRINGS[15] + line);
                        continue;
                    }
                    filePath = line.substring(1, closeQuote);
                    File checkFile = new File(filePath);
                    if (!checkFile.exists()) {
                        System.err.println(STRINGS[12] + line);
                        continue;
                    }
                    if (closeQuote + 1 < line.length()) {
                        // With a closing quote at index q, the fields are whatever follows q+1.
                        // One to four pieces map in order to block size, file number, size and
                        // checksum.
                        String[] parts = line.substring(closeQuote + 1).trim().split(STRINGS[17]);
                        int partsLen = parts.length;
                        if ((partsLen > 4) || (partsLen == 0)) {
                            System.err.println(STRINGS[11] + line);
                            continue;
                        }
                        try {
                            if (partsLen >= 1) {
                                blkSize = Integer.parseInt(parts[0]);
                                // Only the five sizes offered by blockSizeBox pass. Inside the
                                // switch, continue moves on to the next line of the file, so an
                                // odd size such as 1000 drops the line.
                                switch (blkSize) {
                                    case 2048:
                                    case 4096:
                                    case 8192:
                                    case 16384:
                                    case 32768:
                                        break;
                                    default:
                                        System.err.println(STRINGS[22] + line);
                                        if (!dbg) continue;
                                }
                            }
                            if (partsLen >= 2) {
                                fileNumber = Integer.parseInt(parts[1]);
                            }
                            if (partsLen >= 3) {
                                fsize = Long.parseLong(parts[2]);
                            }
                            if (partsLen == 4) {
                                checksum = Integer.parseInt(parts[3]);
                            }
                        } catch (Exception e) {
                            System.err.println(STRINGS[21] + line);
                            continue;
                        }
                    }
                    addFileEntry(filePath, blkSize, fileNumber, fsize, checksum);
                } else {
                    // Unquoted path, optionally followed by parameters
                    String[] parts = line.split(STRINGS[19]);
                    int partLen = parts.length;
                    if ((partLen < 1) || (partLen > 5)) {
                        System.err.println(STRINGS[16] + line);
                        continue;
                    }
                    filePath = parts[0];
                    File checkFile = new File(filePath);
                    if (!checkFile.exists()) {
                        System.err.println(STRINGS[20] + line);
                        continue;
                    }
                    try {
                        if (partLen >= 2) {
                            blkSize = Integer.parseInt(parts[1]);
                            switch (blkSize) {
                                case 2048:
                                case 4096:
                                case 8192:
                                case 16384:
                                case 32768:
                                    break;
                                default:
                                    System.err.println(STRINGS[13] + line);
                                    if (!dbg) continue;
                            }
                        }
                        if (partLen >= 3) {
                            fileNumber = Integer.parseInt(parts[2]);
                        }
                        if (partLen >= 4) {
                            fsize = Long.parseLong(parts[3]);
                        }
                        if (partLen == 5) {
                            checksum = Integer.parseInt(parts[4]);
                        }
                    } catch (Exception e) {
                        System.err.println(STRINGS[18] + line);
                        continue;
                    }
                    addFileEntry(filePath, blkSize, fileNumber, fsize, checksum);
                }
            }
        } catch (Exception e) {
            System.err.println(STRINGS[14] + listFile.getName());
            System.err.println(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Modes 0 and 1 add a five-column row to fileModel. Other modes add a six-column row to
     * checkedModel with the flag already true. A negative size or checksum becomes a null cell,
     * and a path already in seenPaths is dropped. The model for the current mode must be the one
     * installed.
     */
    private void addFileEntry(String path, int blkSize, int fileNumber, long fsize, int checksum) {
        final boolean dbg = Config.debugLevel != 0;
        if (settings.getMode() == 0
                || settings.getMode() == 1) {
            if (seenPaths.containsKey(path)) return;
            seenPaths.put(path, markerValue);
            Object[] row = new Object[5];
            row[0] = path;
            row[1] = new Integer(blkSize);
            row[2] = new Integer(fileNumber);
            if (fsize < 0) {
                row[3] = null;
                if (dbg) row[3] = fsize;
            } else {
                row[3] = fsize;
            }
            if (checksum < 0) {
                row[4] = null;
                if (dbg) row[4] = checksum;
            } else {
                row[4] = checksum;
            }
            fileModel.addRow(row);
            if (!dbg) return;
        }
        if (!seenPaths.containsKey(path)) {
            seenPaths.put(path, markerValue);
            Object[] row = new Object[6];
            row[0] = path;
            row[1] = new Integer(blkSize);
            row[2] = new Integer(fileNumber);
            if (fsize < 0) {
                row[3] = null;
                if (dbg) row[3] = fsize;
            } else {
                row[3] = fsize;
            }
            if (checksum < 0) {
                row[4] = null;
                if (dbg) row[4] = checksum;
            } else {
                row[4] = checksum;
            }
            row[5] = new Boolean(true);
            checkedModel.addRow(row);
        }
    }

    /**
     * Applies only outside modes 0 and 1. The seenPaths lookup is exact, but rows are then
     * compared case-insensitively and only the first match is set to true. A path never added is
     * logged to stderr with STRINGS[56].
     */
    private void markRowChecked(String path) {
        final boolean dbg = Config.debugLevel != 0;
        if (settings.getMode() != 0
                && settings.getMode() != 1) {
            if (seenPaths.containsKey(path)) {
                int rowCount = checkedModel.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    String rowPath = (String) checkedModel.getValueAt(i, 0);
                    if (rowPath.equalsIgnoreCase(path)) {
                        checkedModel.setValueAt(new Boolean(true), i, 5);
                        break;
                    }
                    if (dbg) break;
                }
                if (!dbg) return;
            }
            System.err.println(STRINGS[56] + path);
        }
    }

    /**
     * Sets the check column of every row to the select-all box's new state. The box is shown only
     * after activate loads entries, when the six-column model is installed.
     */
    private void toggleAllRows(ActionEvent evt) {
        final boolean dbg = Config.debugLevel != 0;
        int tableRowCount = fileTable.getRowCount();
        if (selectAllBox.isSelected()) {
            for (int i = 0; i < tableRowCount; i++) {
                fileTable.setValueAt(new Boolean(true), i, 5);
                if (dbg) break;
            }
            if (!dbg) return;
        }
        for (int i = 0; i < tableRowCount; i++) {
            fileTable.setValueAt(new Boolean(false), i, 5);
            if (dbg) break;
        }
    }

    /**
     * Warns and stops when the table is empty, or when checked-only mode has no checked row.
     * Otherwise it copies columns 0 to 2 into parallel arrays and sizes, checksums and related
     * fields into path-keyed maps, then builds AppContext.engine. For the row ("a.bin", 4096, 2,
     * 1000, 77) it stores names[k]="a.bin", blockSizes[k]=4096, fileNumbers[k]=2, sizeMap
     * a.bin→1000 and checksumMap a.bin→77. Modes 1 and 4 go to startJobDirect. Other modes check
     * the engine result before starting a thread and a timer.
     */
    private void startProcessing(ActionEvent evt) {
        final boolean dbg = Config.debugLevel != 0;
        int rowCount = fileTable.getRowCount();
        if (rowCount == 0) {
            JOptionPane.showMessageDialog(
                    this,
                    ResourceBundle.getBundle(STRINGS[25]).getString(STRINGS[27]),
                    ResourceBundle.getBundle(STRINGS[36]).getString(STRINGS[38]),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        int checkedCount = 0;
        if (checkedOnly) {
            for (int i = 0; i < rowCount; i++) {
                if ((Boolean) fileTable.getValueAt(i, 5)) {
                    checkedCount++;
                }
                if (dbg) break;
            }
            if (checkedCount == 0) {
                JOptionPane.showMessageDialog(
                        this,
                        ResourceBundle.getBundle(STRINGS[46]).getString(STRINGS[45]),
                        ResourceBundle.getBundle(STRINGS[39]).getString(STRINGS[33]),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        // path -> value of column 3
        HashMap sizeMap = new HashMap();
        // path -> value of column 1
        HashMap blockSizeMap = new HashMap();
        // path -> value of column 2
        HashMap fileNumberMap = new HashMap();
        // path -> value of column 4, -1 when that column is empty
        HashMap checksumMap = new HashMap();

        int colCount = 5;
        int fileNumberIdx = 0;
        int blockSizeIdx = 0;
        int nameIdx = 0;
        String[] names = null;
        int[] fileNumbers = null;
        int[] blockSizes = null;
        Object currentVal = null;
        // The arrays are sized to the rows that will be read, so checkedCount must match exactly
        // the rows whose flag is true.
        if (checkedOnly) {
            blockSizes = new int[checkedCount];
            fileNumbers = new int[checkedCount];
            names = new String[checkedCount];
        } else {
            blockSizes = new int[rowCount];
            fileNumbers = new int[rowCount];
            names = new String[rowCount];
        }
        int processed = 0;
        try {
            for (int row = 0; row < rowCount; row++) {
                if (checkedOnly) {
                    // Once every checked row has been copied, the remaining rows are not read.
                    if (processed == checkedCount && !dbg) break;
                    if (!(Boolean) fileTable.getValueAt(row, 5)
                            && !dbg) continue;
                }
                // Column 5 is not read here: colCount stops at 4, and the flag was already tested
                // above.
                for (int col = 0; col < colCount; col++) {
                    currentVal = fileTable.getValueAt(row, col);
                    switch (col) {
                        case 0:
                            names[nameIdx++] = (String) currentVal;
                            break;
                        case 1:
                            blockSizes[blockSizeIdx++] = ((Integer) currentVal).intValue();
                            break;
                        case 2:
                            // The file number goes through toString, so an edited cell holding
                            // either an Integer or a String parses the same way.
                            fileNumbers[fileNumberIdx++] = Integer.parseInt(currentVal.toString());
                            break;
                        case 3:
                            if (currentVal != null) {
                                try {
                                    long fsize = Long.parseLong(currentVal.toString());
                                    // A row gets map entries only when it has a size. The checksum
                                    // starts as -1 here, and because column 4 is visited after
                                    // column 3 a real checksum then replaces it.
                                    String namePath = (String) fileTable.getValueAt(row, 0);
                                    sizeMap.put(namePath, fsize);
                                    blockSizeMap.put(namePath, (Integer) fileTable.getValueAt(row, 1));
                                    fileNumberMap.put(namePath, Integer.parseInt(fileTable.getValueAt(row, 2).toString()));
                                    checksumMap.put(namePath, -1);
                                } catch (Exception e) {
                                    System.err.println(STRINGS[32] + e.getMessage());
                                }
                            }
                            break;
                        case 4:
                            if (currentVal != null) {
                                try {
                                    int checksum = Integer.parseInt(currentVal.toString());
                                    checksumMap.put((String) fileTable.getValueAt(row, 0), checksum);
                                } catch (Exception e) {
                                    System.err.println(STRINGS[40] + e.getMessage());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (dbg) break;
                }
                if (checkedOnly) {
                    processed++;
                }
                if (dbg) break;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    this,
                    currentVal + " " + ResourceBundle.getBundle(STRINGS[41]).getString(STRINGS[37]),
                    ResourceBundle.getBundle(STRINGS[24]).getString(STRINGS[26]),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        AppContext.engine = null;
        // The short constructor is used only when no row gave a size. With any size present, the
        // maps and description go along too.
        if (sizeMap.isEmpty()) {
            AppContext.engine = new ChoiceItem(names, blockSizes, fileNumbers, settings.getByteOrder());
        } else {
            AppContext.engine = new ChoiceItem(names, blockSizes, fileNumbers, settings.getByteOrder(),
                    sizeMap, checksumMap, blockSizeMap, fileNumberMap, settings.getDescription());
        }
        // When the engine is not ready, the user is warned and nothing is started.
        if (!AppContext.engine.isReady()) {
            JOptionPane.showMessageDialog(
                    this,
                    ResourceBundle.getBundle(STRINGS[34]).getString(STRINGS[47]),
                    ResourceBundle.getBundle(STRINGS[43]).getString(STRINGS[30]),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        boolean isModeDirect = (settings.getMode() == 1
                || settings.getMode() == 4);
        if (!isModeDirect) {
            System.err.println(STRINGS[44] + AppContext.engine.getResult());
            // && binds tighter than ||, so this reads as "no result and mode 0" or "no result and
            // mode 3". In those cases the engine is cleared and the user is warned; any other
            // mode, or a non-null result, goes on to start.
            if (AppContext.engine.getResult() == null
                    && settings.getMode() == 0 || AppContext.engine.getResult() == null
                    && settings.getMode() == 3) {
                JOptionPane.showMessageDialog(
                        this,
                        ResourceBundle.getBundle(STRINGS[35]).getString(STRINGS[31]),
                        ResourceBundle.getBundle(STRINGS[28]).getString(STRINGS[42]),
                        JOptionPane.WARNING_MESSAGE);
                AppContext.engine = null;
                return;
            } else {
                // Swaps this panel for the log view. pack then resizes the frame to fit it.
                ownerFrame.remove(this);
                ownerFrame.getContentPane().add(logView);
                ownerFrame.getContentPane().validate();
                ownerFrame.repaint();
                ownerFrame.pack();
                System.err.println(STRINGS[29] + settings.getDescription());
                TaskRunner runner = new TaskRunner(AppContext.engine, pendingItems, settings);
                new Thread(runner).start();
                // A Swing Timer fires on the event thread every 100 ms, so ScrollAnimator can
                // update the view while TaskRunner works on its own thread.
                progressTimer = new Timer(100, new ScrollAnimator(this, runner));
                progressTimer.start();
                return;
            }
        } else {
            startJobDirect();
        }
    }

    /**
     * Same panel swap as the threaded path, but it skips the result check. A second thread running
     * ListFiller takes the place of the timer.
     */
    private void startJobDirect() {
        ownerFrame.remove(this);
        ownerFrame.getContentPane().add(logView);
        ownerFrame.getContentPane().validate();
        ownerFrame.repaint();
        ownerFrame.pack();
        TaskRunner runner = new TaskRunner(AppContext.engine, pendingItems, settings);
        new Thread(runner).start();
        new Thread(new ListFiller(this, runner)).start();
    }

    /**
     * Adds every chosen file that exists and is not a directory, keyed by its absolute path so one
     * file picked twice gives one row. Every new row shares one Integer for the current block size
     * and one for the file number. Modes 0 and 1 use the five-column model; others use the
     * six-column model with the row already checked.
     */
    private void addFiles(ActionEvent evt) {
        final boolean dbg = Config.debugLevel != 0;
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = chooser.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) return;
        File[] files = chooser.getSelectedFiles();
        int fileCount = files.length;
        Object sizeObj = null;
        Object checksumObj = null;
        Object blockSizeObj = new Integer(blockSize);
        Object fileNumberObj = new Integer(fileNumber);
        if (settings.getMode() == 0
                || settings.getMode() == 1) {
            for (int i = 0; i < fileCount; i++) {
                if (!files[i].exists() || (files[i].isDirectory()
                        && !dbg)) {
                    if (dbg) break;
                    continue;
                }
                String filePath = files[i].getAbsolutePath();
                if (!seenPaths.containsKey(filePath)) {
                    seenPaths.put(filePath, markerValue);
                    Object[] row = new Object[5];
                    row[0] = filePath;
                    row[1] = blockSizeObj;
                    row[2] = fileNumberObj;
                    row[3] = sizeObj;
                    row[4] = checksumObj;
                    fileModel.addRow(row);
                }
                if (dbg) break;
            }
            if (!dbg) return;
        }
        Object trueFlag = new Boolean(true);
        for (int i = 0; i < fileCount; i++) {
            if (!files[i].exists() || (files[i].isDirectory()
                    && !dbg)) {
                if (dbg) break;
                continue;
            }
            String filePath = files[i].getAbsolutePath();
            if (!seenPaths.containsKey(filePath)) {
                seenPaths.put(filePath, markerValue);
                Object[] row = new Object[6];
                row[0] = filePath;
                row[1] = blockSizeObj;
                row[2] = fileNumberObj;
                row[3] = sizeObj;
                row[4] = checksumObj;
                row[5] = trueFlag;
                checkedModel.addRow(row);
            }
            if (dbg) break;
        }
    }

    /**
     * Sets each column to the widest of its header and all its cells, measured through their
     * renderers, plus the intercell spacing. A header 60 wide with cells 45 and 120 gives 120 plus
     * the spacing. getColumnIndex returns the first column with a matching identifier, so headers
     * need distinct identifiers.
     */
    private void fitColumnWidths(JTable table) {
        final boolean dbg = Config.debugLevel != 0;
        JTableHeader tableHeader = table.getTableHeader();
        int rows = table.getRowCount();
        Enumeration columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            int colIdx = tableHeader.getColumnModel().getColumnIndex(column.getIdentifier());
            int maxWidth = (int) table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table, column.getIdentifier(),
                    false, false, -1, colIdx).getPreferredSize().getWidth();
            for (int row = 0; row < rows; row++) {
                int cellWidth = (int) table.getCellRenderer(row, colIdx)
                        .getTableCellRendererComponent(table,
                        table.getValueAt(row, colIdx),
                        false, false, row, colIdx).getPreferredSize().getWidth();
                maxWidth = Math.max(maxWidth, cellWidth);
                if (dbg) break;
            }
            tableHeader.setResizingColumn(column);
            column.setWidth(maxWidth + table.getIntercellSpacing().width);
            if (dbg) return;
        }
    }

    /**
     * Posts a WINDOW_CLOSING event instead of disposing the frame. The frame's window listeners
     * and its default close operation then handle it just as if the user had closed the window.
     */
    private void closeWindow(ActionEvent evt) {
        WindowEvent windowEvent = new WindowEvent(ownerFrame, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(windowEvent);
    }

    /**
     * Mirrors the swap at start: this panel is removed, returnPanel is shown and pack resizes the
     * frame to it.
     */
    private void restoreMainPanel(ActionEvent evt) {
        ownerFrame.remove(this);
        ownerFrame.getContentPane().add(returnPanel);
        ownerFrame.getContentPane().validate();
        ownerFrame.repaint();
        ownerFrame.pack();
    }

    /**
     * The message body is STRINGS[8] itself; only the title comes from a bundle.
     */
    private void showHelp(ActionEvent evt) {
        JOptionPane.showMessageDialog(
                this,
                STRINGS[8],
                ResourceBundle.getBundle(STRINGS[6]).getString(STRINGS[7]),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Each call installs a new empty model. Column reordering is turned off because the handlers
     * read and write cells by fixed view column index, such as 1 for block size and 5 for the
     * flag.
     */
    private void useFileModel() {
        fileModel = new FileTableModel();
        fileTable.setModel(fileModel);
        fileTable.getTableHeader().setReorderingAllowed(false);
        fileTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(blockSizeBox));
    }

    private void useCheckedModel() {
        checkedModel = new CheckedTableModel();
        fileTable.setModel(checkedModel);
        fileTable.getTableHeader().setReorderingAllowed(false);
        fileTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(blockSizeBox));
    }

    // Entry points for the listener classes
    static void callCloseWindow(FileQueuePanel panel, ActionEvent evt) {
        panel.closeWindow(evt);
    }

    static void callShowHelp(FileQueuePanel panel, ActionEvent evt) {
        panel.showHelp(evt);
    }

    static void callRestoreMainPanel(FileQueuePanel panel, ActionEvent evt) {
        panel.restoreMainPanel(evt);
    }

    static void callAddFiles(FileQueuePanel panel, ActionEvent evt) {
        panel.addFiles(evt);
    }

    static void callStartProcessing(FileQueuePanel panel, ActionEvent evt) {
        panel.startProcessing(evt);
    }

    static void callToggleRangeCheck(FileQueuePanel panel, MouseEvent evt) {
        panel.toggleRangeCheck(evt);
    }

    static void callToggleAllRows(FileQueuePanel panel, ActionEvent evt) {
        panel.toggleAllRows(evt);
    }

    static void callLoadListFile(FileQueuePanel panel, ActionEvent evt) {
        panel.loadListFile(evt);
    }

    /**
     * Returns the panel's own list, not a copy, so changes made by callers are seen by the panel
     * and by every TaskRunner that holds it.
     */
    static ArrayList getPendingItems(FileQueuePanel panel) {
        return panel.pendingItems;
    }

    static JTextArea getLogArea(FileQueuePanel panel) {
        return panel.logArea;
    }

    static Timer getProgressTimer(FileQueuePanel panel) {
        return panel.progressTimer;
    }

    static JFrame getOwnerFrame(FileQueuePanel panel) {
        return panel.ownerFrame;
    }

    /**
     * Filled once, in the static initializer. Its indices supply the bundle names, bundle keys,
     * stderr prefixes and help text used throughout the class.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // The output length is fixed at 57 while the loop reads encoded[idx], so the two arrays
        // must keep the same length.
        String[] s = new String[57];
        for (int idx = 0; idx < s.length; idx++) {
            s[idx] = decode(encoded[idx]);
        }
        STRINGS = s;
    }

    /**
     * XORs each char with one of five keys, chosen by its position modulo 5, and returns the
     * interned result. Because XOR undoes itself, running the same routine again on the output
     * gives back the input.
     */
    private static String decode(String current) {
        char[] chars = current.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
