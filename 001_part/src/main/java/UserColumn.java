import java.util.HashMap;

/**
 * A user-defined column of the table view: its values are shown in a dialog
 */
class UserColumn
{
    /**
     * The index of this column in the table view.
     */
    int column;
    String label;
    // row index -> stored value
    HashMap values = new HashMap();
}
