/*
 * For a selected cell in a user-defined column, shows in a CellValueDialog the full value that
 * FileTablePanel stored. It records the clicked column in AppState, finds the UserColumn for the
 * selected column, looks up the selected row in that column's values map and passes the text
 * through a ValueFormatter before showing it; when no value is stored, a message from a resource
 * bundle is shown instead.
 */
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JTable;

//shows the stored value of a clicked user-defined column cell
class ShowCellAction extends AbstractAction
{
    private LinkedList entries = null;
    private ValueFormatter formatter = null;

    ShowCellAction(LinkedList entries)
    {
        this.entries = entries;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        JTable table = (JTable)evt.getSource();

        // These are view indexes; they match UserColumn.column and the stored row keys because
        // FileTablePanel disables column reordering and adds rows in file order.
        int modelRow = table.getSelectedRow();
        int modelColumn = table.getSelectedColumn();

        //report clicking on this column
        AppState.clickedColumn = modelColumn+1;

        UserColumn entry = null;

        boolean actionCaptured = false;

        // The loop stops at the first entry with the selected column; if none matches, entry holds
        // the last entry, but actionCaptured stays false and nothing is shown.
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            entry = (UserColumn)it.next();

            if (entry.column == modelColumn) {
                actionCaptured = true;
                break;
            }
        }

        if (actionCaptured) {
            Integer rowKey = new Integer(modelRow);
            ResourceBundle res = ResourceBundle.getBundle(strings[2]);
            String buttonCaption = res.getString(strings[3]);

            // Only non-empty cells were stored, so an empty cell falls through to the not-set
            // dialog.
            if (entry.values.containsKey(rowKey)) {
                String lineIn = (String)entry.values.get(rowKey);

                //split the stored value into its parts
                if (null == formatter) {
                    // The formatter is created on first use and reused for later clicks.
                    formatter = new ValueFormatter();
                }
                formatter.parse(lineIn);
                String lineOut = formatter.getFirstPart();

                //join additional parts
                StringBuffer sb = new StringBuffer(1024);
                // A null first part means the text was not split, so it is shown unchanged;
                // otherwise the three parts are joined in order.
                if (null == lineOut) {
                    sb.append(lineIn);
                }
                else {
                    sb.append(lineOut);
                    sb.append(formatter.getSecondPart());
                    sb.append(formatter.getThirdPart());
                }

                //show retrieved value of the cell
                CellValueDialog dialog = new CellValueDialog(buttonCaption,
                                 table, sb.toString());
                dialog.setVisible(true);

                // Returning here keeps the not-set dialog below from opening as well.
                return;
            }

            //retrieved value of the cell is not set
            CellValueDialog dialog = new CellValueDialog(buttonCaption,
                                 table, ResourceBundle.getBundle(strings[0]).getString(strings[1]));
            dialog.setVisible(true);
        } //if (clicked user-defined column)
    } //actionPerformed

    private static final String[] strings;

    //string constants are stored XOR-masked
    static {
        String[] encoded = {
            "", "", "", ""
        };
        // The four entries are decoded at class load; position 4 gives 4 % 5 = 4, so it uses the
        // default mask 127.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
