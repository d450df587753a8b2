/*
 * A Swing panel that shows one stored record, chosen by an object id and a file number, as a
 * title, three tables (summary, indexed, details) and a read-only notes area. The constructor
 * builds the widgets and sets the title and section captions. loadRecord must then be called to
 * look up the record key through AppContext.engine, fill each table from a numbered block of rows
 * and append the notes. Every filled table gets fixed column widths from sizeColumnsToContent. All
 * bundle names, keys and title fragments come from the static strings table, which is unmasked
 * once at class initialisation.
 */
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RecordDetailPanel extends JPanel
{
    /**
     * Kept from the constructor so that loadRecord can resolve the record key and, outside
     * transfer mode 1, fetch the notes.
     */
    private long objectId;
    private int fileNumber;

    /**
     * Stays null until loadRecord finds a non-null summary block; the table shows a placeholder
     * model until then.
     */
    private DefaultTableModel summaryModel = null;
    private DefaultTableModel indexedModel = null;
    private DefaultTableModel detailsModel = null;
    private JLabel titleLabel;
    private JLabel indexedLabel;
    private JLabel detailsLabel;
    private JLabel notesLabel;
    private JScrollPane summaryScroll;
    private JScrollPane indexedScroll;
    private JScrollPane detailsScroll;
    private JScrollPane notesScroll;
    private JTable summaryTable;
    private JTable indexedTable;
    private JTable detailsTable;
    private JTextArea notesArea;



    /** Creates new form RecordDetailPanel */
    public RecordDetailPanel(long objectId, int fileNumber)
    {
        // Must run first, because the labels written to below are created there.
        initComponents();

        this.objectId = objectId;
        this.fileNumber = fileNumber;
        StringBuffer sb = new StringBuffer(32);
        // With file number 0 the title is the id between strings[12] and strings[16]. Otherwise it
        // is id, underscore and file number between strings[8] and strings[13]; for example id 42
        // and file 3 put "42_3" in the middle.
        if (fileNumber == 0)
        {
            sb.append(strings[12]);
            sb.append(objectId);
            sb.append(strings[16]);
            titleLabel.setText(sb.toString());

            if (Config.TEST == 0)
            {
                indexedLabel.setText ( ResourceBundle.getBundle(strings[15]).getString(strings[7]) );
                detailsLabel.setText ( ResourceBundle.getBundle(strings[9]).getString(strings[14]) );
                notesLabel.setText ( ResourceBundle.getBundle(strings[10]).getString(strings[11]) );
                // Both title branches set the same three section captions; returning here skips
                // the second title.
                return;
            }
        }

        sb.append(strings[8]);
        sb.append(objectId);
        sb.append('_');
        sb.append(fileNumber);
        sb.append(strings[13]);
        titleLabel.setText(sb.toString());

        indexedLabel.setText ( ResourceBundle.getBundle(strings[15]).getString(strings[7]) );
        detailsLabel.setText ( ResourceBundle.getBundle(strings[9]).getString(strings[14]) );
        notesLabel.setText ( ResourceBundle.getBundle(strings[10]).getString(strings[11]) );
    }



    /**
     * Fills the panel from the engine and should be called once per panel. The tables get fresh
     * models each time, but the notes text is appended, so a second call adds it again.
     */
    void loadRecord()
    {
        long objectKey = AppContext.engine.lookupObjectKey(objectId, fileNumber);
        // A negative key means the record was not found: a warning dialog is shown and nothing
        // else is loaded.
        if (objectKey < 0)
        {
            String msg = ResourceBundle.getBundle(strings[1]).getString(strings[4]);

            JOptionPane.showMessageDialog(AppContext.mainFrame, msg,
                    ResourceBundle.getBundle(strings[0]).getString(strings[2]), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Block 2 feeds the summary table, block 4 the indexed table and block 5 the details
        // table. A null list hides the matching table instead of filling it.
        ArrayList transferList = AppContext.engine.getBlockRows(objectKey, 2);
        if (transferList != null)
        {
            summaryModel = new ResultTableModel( AppContext.engine.getSummaryColumnNames() );

            summaryTable.setModel(summaryModel);
            summaryTable.getTableHeader().setReorderingAllowed( false );

            final int numOfRows = transferList.size();

            for (int k = 0; k < numOfRows; k++)
            {
                String[] record = (String[]) transferList.get(k);
                summaryModel.addRow(record);
                // When Config.TEST is nonzero, each loop in this method stops after its first pass
                // and the filled table is then hidden.
                if (Config.TEST != 0) break;
            }
            summaryTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            sizeColumnsToContent( summaryTable );
            if (Config.TEST != 0) summaryTable.setVisible( false );
        }
        else summaryTable.setVisible( false );

        transferList = AppContext.engine.getBlockRows(objectKey, 4);
        if (transferList != null)
        {
            // Rows in block 4 may differ in length, so the column count is the longest row. For
            // example, rows of length 2 and 3 give three columns named strings[6] with the suffix
            // 1, 2 and 3.
            int numOfColumns = 0;
            final int numOfRows = transferList.size();

            String[] record;    // each element will be a reuse of this variable

            int len;
            for (int k = 0; k < numOfRows; k++)
            {
                record = (String[]) transferList.get(k);
                len = record.length;
                if (len > numOfColumns) numOfColumns = len;
                if (Config.TEST != 0) break;
            }
            String[] columnNames = new String[numOfColumns];
            for (int k = 0; k < numOfColumns; k++)
            {
                columnNames[k] = strings[6] + (k + 1);
                if (Config.TEST != 0) break;
            }

            // The model is built only after the column count is known, because its columns come
            // from the names array.
            indexedModel = new ResultTableModel(columnNames);
            indexedTable.setModel(indexedModel);
            indexedTable.getTableHeader().setReorderingAllowed( false );

            for (int k = 0; k < numOfRows; k++)
            {
                record = (String[]) transferList.get(k);
                indexedModel.addRow(record);
                if (Config.TEST != 0) break;
            }
            // Auto-resize is switched off before sizing so that the content-based widths are kept
            // instead of being squeezed to the viewport width.
            indexedTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            sizeColumnsToContent( indexedTable );
            if (Config.TEST != 0) indexedTable.setVisible( false );
        }
        else indexedTable.setVisible( false );

        transferList = AppContext.engine.getBlockRows(objectKey, 5);
        if (transferList != null)
        {
            detailsModel = new ResultTableModel( AppContext.engine.getDetailColumnNames() );

            detailsTable.setModel(detailsModel);
            detailsTable.getTableHeader().setReorderingAllowed( false );

            final int numOfRows = transferList.size();

            for (int k = 0; k < numOfRows; k++)
            {
                String[] detailrec = (String[]) transferList.get(k);
                detailsModel.addRow(detailrec);
                if (Config.TEST != 0) break;
            }
            detailsTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            sizeColumnsToContent( detailsTable );
            if (Config.TEST != 0) detailsTable.setVisible( false );
        }
        else detailsTable.setVisible( false );

        String notesString = null;
        // Transfer mode 1 reads notes by the resolved key; any other mode reads them by id and
        // file number.
        if (AppContext.transferMode == 1)
            notesString = AppContext.engine.getNotesByKey(objectKey);
        else notesString = AppContext.engine.getNotes(objectId, fileNumber);
        if (notesString != null)
        {
            notesArea.append(notesString);
            if (Config.TEST == 0) return;
        }

        // Reached when no notes were returned: a message from a resource bundle fills the area
        // instead.
        notesArea.append ( ResourceBundle.getBundle(strings[3]).getString(strings[5]) );
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        titleLabel = new JLabel();
        summaryScroll = new JScrollPane();
        summaryTable = new JTable();
        indexedLabel = new JLabel();
        indexedScroll = new JScrollPane();
        indexedTable = new JTable();
        detailsLabel = new JLabel();
        detailsScroll = new JScrollPane();
        detailsTable = new JTable();
        notesScroll = new JScrollPane();
        notesArea = new JTextArea();
        notesLabel = new JLabel();

        // Placeholder model with four empty rows and no columns, shown until loadRecord installs
        // the real model.
        summaryTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        summaryScroll.setViewportView(summaryTable);

        indexedTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        indexedScroll.setViewportView(indexedTable);

        detailsTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        detailsScroll.setViewportView(detailsTable);

        // The notes area is read-only and sized to 20 columns by 5 rows, and it scrolls inside
        // notesScroll.
        notesArea.setColumns(20);
        notesArea.setEditable(false);
        notesArea.setRows(5);
        notesScroll.setViewportView(notesArea);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // All components are stacked in one column. The scroll panes stretch with the panel width,
        // while the labels keep their preferred widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 218, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(summaryScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE)
                    .add(indexedLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(indexedScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE)
                    .add(detailsLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 353, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(detailsScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE)
                    .add(notesLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 179, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(notesScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically each component has a fixed height with fixed gaps, and the final container
        // gap absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(summaryScroll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19)
                .add(indexedLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(indexedScroll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 126, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(detailsLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(detailsScroll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28)
                .add(notesLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 31, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(notesScroll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(82, Short.MAX_VALUE))
        );
    }



    /**
     * For each column, the width becomes the widest preferred width of the header and of every
     * cell renderer, plus the intercell spacing. For example, a header of 60 pixels, cells of 45
     * and 80, and a spacing of 1 give a width of 81.
     */
    private void sizeColumnsToContent( JTable table )
    {
        JTableHeader hdr = table.getTableHeader();

        final int numberRows = table.getRowCount();

        TableCellRenderer defaultHeaderRenderer;
        TableCellRenderer defaultCellRenderer;

        Component tableHeaderComp;
        Component tableCellComp;

        int maxWidth;

        TableColumn column;
        int index;
        Object identifier;

        Enumeration colNum = table.getColumnModel().getColumns();
        while (colNum.hasMoreElements())
        {
            column = (TableColumn) colNum.nextElement();
            identifier = column.getIdentifier();
            // The index is looked up by identifier. If two columns share one identifier, both are
            // measured at the first matching column.
            index = hdr.getColumnModel().getColumnIndex(identifier);

            defaultHeaderRenderer = table.getTableHeader().getDefaultRenderer();

            // A row of -1 asks the header renderer for the header cell, not for a data row.
            tableHeaderComp = defaultHeaderRenderer.getTableCellRendererComponent( table, identifier,
                                                false, false, -1, index);
            maxWidth = (int) tableHeaderComp.getPreferredSize().getWidth();

            for (int row = 0; row < numberRows; row++)
            {
                defaultCellRenderer = table.getCellRenderer(row, index);
                tableCellComp = defaultCellRenderer.getTableCellRendererComponent(table,
                                                table.getValueAt(row, index), false, false, row,index);
                maxWidth = Math.max(maxWidth, (int) tableCellComp.getPreferredSize().getWidth());
                if (Config.TEST != 0) break;
            }

            // Marking the column as the one being resized makes JTable's layout treat the new
            // width like a user resize, rather than recomputing it from preferred widths.
            hdr.setResizingColumn( column );
            column.setWidth( maxWidth + table.getIntercellSpacing().width );

            if (Config.TEST != 0) break;
        }
        
    }  // end sizeColumnsToContent() method



    /** Unmasks an entry of the string table by XOR with a repeating five-value pattern. */
    private static String decode( String masked )
    {
        // Each char is XORed with the mask for its position modulo 5; for example, index 6 gives 6
        // % 5 = 1 and so mask 50. XOR undoes itself, so the same routine also produces the masked
        // form.
        char[] chars = masked.toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            switch (k % 5)
            {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        // Interning returns the shared canonical instance of each unmasked string.
        return new String(chars).intern();
    }

    // bundle names, keys and label texts, stored masked
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode("")
    };

}//end class RecordDetailPanel
