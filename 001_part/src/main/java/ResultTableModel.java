import java.util.HashSet;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the views: cells can be edited only in the columns set editable
 */
class ResultTableModel
    extends DefaultTableModel
{
    /**
     * Boxed column indexes. It starts empty, so no cell is editable until a column is added.
     */
    private HashSet editable = new HashSet();

    ResultTableModel(String[] columns)
    {
        // Starts with zero rows; rows are added later.
        super(columns, 0);
    }

    void setColumnEditable(int column, boolean editable)
    {
        if (editable) {
            this.editable.add(new Integer(column));
        }
        else {
            this.editable.remove(new Integer(column));
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Only the column matters; every row of an editable column can be edited.
        return editable.contains(new Integer(column));
    }
}
