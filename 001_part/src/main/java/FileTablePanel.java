/*
 * Fills a table from a delimited text file and shows an info line above it. The constructor reads
 * up to AppState.getMaxRows() non-blank lines, splits each into cells and trims the outer wrapping
 * characters. For columns listed by AppContext.engine.getUserColumns() it stores the full cell
 * text in that UserColumn's values map, keyed by row, and shows a label in the cell instead; cells
 * over 128 characters are cut. After a read that ends without an exception, the file is deleted,
 * user columns become editable and get one shared ShowCellAction through TableCellListener, and
 * all columns are then widened to fit their content.
 */
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel displaying dynamic results in a table
 */
public class FileTablePanel
    extends JPanel
{
    private JScrollPane scrollPane;
    private JTable table;
    private JLabel infoLabel;

    //table model
    private ResultTableModel model = null;
    //user-defined columns
    private LinkedList entries = null;

    /**
     * @param dataFile file with the rows to display
     * @param colNames visible column names (headers)
     * @param countPrefix text shown first in the info label
     * @param countPostfix text shown after countPrefix
     */
    public FileTablePanel(String dataFile, String []colNames,
                          String countPrefix, String countPostfix)
    {
        super();

        initComponents();

        // The ResultTableModel replaces the placeholder model from initComponents, and column
        // reordering is turned off so view column indexes stay equal to model indexes, which
        // ShowCellAction compares against UserColumn.column.
        model = new ResultTableModel(colNames);
        table.setModel(model);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(true);

        infoLabel.setFont(new Font(strings[1], Font.PLAIN, 14));
        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found, and nothing here catches it, so construction would fail.
        ResourceBundle res = ResourceBundle.getBundle(strings[6]);
        infoLabel.setText(strings[4]
            + countPrefix + "" + countPostfix + " "
            + res.getString(strings[5]));

        File csv = new File(dataFile);

        boolean readable = true;

        // A missing, non-regular or unreadable file is not an error; the table keeps its headers
        // and has no rows.
        if (!(csv.exists() && csv.isFile() && csv.canRead())) {
            readable = false;
        }

        if (readable) {
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new FileReader(csv));
                String line = null;

                //number of rows displayed
                int count = 0;

                // A null list means there are no user-defined columns, so entryNum stays 0 and
                // every user-column branch below is skipped.
                entries = AppContext.engine.getUserColumns();
                int entryNum = 0;
                if (entries != null) {
                    entryNum = entries.size();
                }

                // fileRowIndex counts only non-blank lines, just as rows are added, so it equals
                // the index of the row that addRow will append; it keys entry.values and is the
                // row that setValueAt targets.
                int fileRowIndex = -1;

                // The row limit is checked before each read, so at most getMaxRows() rows are
                // added; blank lines do not count toward it.
                while ((null != (line = rd.readLine()))
                        && (count < AppState.getMaxRows())) {
                    line = line.trim();
                    //an empty line holds no row
                    if (line.length() == 0) {
                        continue;
                    }
                    //parsing line
                    String []row = line.split(strings[7]);
                    //drop the first and the last character
                    row[0] = row[0].substring(1);
                    // With a single field both trims hit the same element, so a line xaby becomes
                    // ab.
                    row[row.length - 1]
                        = row[row.length - 1].substring(0,
                                                        row[row.length - 1].length() - 1);

                    int entryIndex = 0;
                    int lastIndex = -1;
                    UserColumn entry = null;

                    //file row index
                    fileRowIndex += 1;

                    // Entries are matched in list order: lastIndex stops the same entry from being
                    // fetched again from the LinkedList for each column, and entryIndex advances
                    // only when that entry's column equals i, so the list must be sorted by
                    // ascending column for every entry to match here.
                    for (int i = 0; i < row.length; ++i) {
                        if (null != entries) {
                            if ((lastIndex != entryIndex)
                                    && (entryIndex < entryNum)) {
                                entry = (UserColumn)entries.get(entryIndex);
                                lastIndex = entryIndex;
                            }

                            //column is user-defined
                            if ((entryIndex < entryNum)
                                    && (entry.column == i)) {
                                ++entryIndex;

                                // Both branches store the uncut value, so any non-empty cell is
                                // kept in full; an empty cell stores nothing, and ShowCellAction
                                // then reports its value as not set.
                                if (row[i].length()
                                        > 256) {
                                    //store complete value
                                    entry.values.put(new Integer(fileRowIndex), row[i]);
                                }
                                else {
                                    if (row[i].length()
                                            > 0) {
                                        entry.values.put(new Integer(fileRowIndex), row[i]);
                                    }
                                }

                                //text shown in the cell instead of the value
                                row[i] = entry.label + strings[3];
                            }
                        }

                        // A cell longer than 128 characters keeps its first 128 plus a suffix, so
                        // 200 characters become 128 plus the suffix; the stored values keep their
                        // full length.
                        if (row[i].length() > 128) {
                            row[i] = row[i].substring(0, 128) + strings[2];
                        }
                    }

                    // The row has to exist before the fill loop below writes into it with
                    // setValueAt.
                    model.addRow(row);

                    ++count;

                    if (null != entries) {
                        //fill remaining user-defined columns
                        try {
                            // Entries whose column was never reached, because the row had fewer
                            // fields, get a label in their column; an exception is printed and
                            // skips only this row's remaining entries.
                            for (; entryIndex < entryNum; ++entryIndex) {
                                entry = (UserColumn)entries.get(entryIndex);
                                model.setValueAt(entry.label + strings[8],
                                                 fileRowIndex,
                                                 entry.column);
                            }
                        }
                        catch (Exception ex) {
                            System.out.println(strings[0]);
                            System.out.println(ex.getMessage());
                        }
                    }
                } //while (read lines)

                // Closing and deleting happen only when reading ends without an exception;
                // otherwise the catch below prints the message, the file stays in place and the
                // rows added so far remain.
                rd.close();

                //delete displayed file
                csv.delete();

                // entries is non-null here because entryNum is greater than 0, and one
                // ShowCellAction is shared by all user columns.
                if (0 != entryNum) {
                    int col;
                    //set action listener on defined columns
                    ShowCellAction action = new ShowCellAction(entries);

                    for (int i = 0; i < entryNum; ++i) {
                        col = ((UserColumn)entries.get(i)).column;
                        //enable editing on these columns
                        model.setColumnEditable(col, true);
                        //put action to reflect clicking on columns
                        new TableCellListener(table, action, col);
                    }
                }

            } //try (read file)
            catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
            finally {
                try {
                    rd.close();
                }
                catch (Exception ex) {}
            }
        } //if (file displayed)

        //show horizontal scrollbar, if needed
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //set columns width according to content
        sizeColumnsToContent(table);
    }

    /**
     * Sets each column's width to the larger of its header's preferred width and the widest cell
     * renderer's preferred width, plus the intercell spacing; for example, a header of 60, a
     * widest cell of 140 and a spacing of 1 give 141. It runs after auto-resize is turned off, so
     * these widths are kept.
     */
    private void sizeColumnsToContent(JTable table) {
        JTableHeader header = table.getTableHeader();
        int rowCount = table.getRowCount();

        for (Enumeration columns = table.getColumnModel().getColumns(); columns.hasMoreElements();) {
            TableColumn column = (TableColumn)columns.nextElement();
            int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
            int width = (int)table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, column.getIdentifier(), false, false, -1, col).getPreferredSize().getWidth();
            for (int row = 0; row < rowCount; row++) {
                int preferedWidth = (int)table.getCellRenderer(row, col).getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col).getPreferredSize().getWidth();
                width = Math.max(width, preferedWidth);
            }
            header.setResizingColumn(column);
            column.setWidth(width + table.getIntercellSpacing().width);
        }
    }

    private static final String[] strings;

    //string constants are stored XOR-masked
    static {
        // The thirteen entries are decoded once at class load, before any constructor uses them,
        // and each character is XORed with a mask picked by its position mod 5; position 6 gives 6
        // % 5 = 1 and mask 19.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Builds the scroll pane, table and label with a placeholder model of four empty rows and no
     * columns; the constructor later replaces both the model and the label text.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        table = new JTable();
        infoLabel = new JLabel();

        //======== this ========

        //---- table ----
        table.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {},
            },
            new String[] {

            }
        ));
        scrollPane.setViewportView(table);

        //---- infoLabel ----
        infoLabel.setFont(new Font(strings[12], Font.PLAIN, 14));
        infoLabel.setText(strings[10]);
        ResourceBundle bundle = ResourceBundle.getBundle(strings[9]);
        infoLabel.setText(bundle.getString(strings[11]));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the scroll pane starts at 895 and can grow, while the label is fixed at 800
        // with flexible space after it; vertically the label is 19 high and sits above the scroll
        // pane, which is fixed at 803.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrollPane, GroupLayout.DEFAULT_SIZE, 895, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(infoLabel, GroupLayout.PREFERRED_SIZE, 800, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(infoLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollPane, GroupLayout.PREFERRED_SIZE, 803, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
}
