import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JTable;

/**
 * Runs an action when a cell of one column of a table is clicked
 */
class TableCellListener
    extends MouseAdapter
{
    private JTable table;
    private Action action;
    private int column;

    TableCellListener(JTable table, Action action, int column)
    {
        this.table = table;
        this.action = action;
        this.column = column;
        // Registers itself, so constructing it is enough to wire the table.
        table.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // rowAtPoint gives -1 below the last row, so clicks on empty space in the column run
        // nothing.
        if (table.columnAtPoint(e.getPoint()) == column && table.rowAtPoint(e.getPoint()) >= 0) {
            action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""));
        }
    }
}
