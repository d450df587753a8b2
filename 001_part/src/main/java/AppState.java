/**
 * State shared by the views
 */
class AppState
{
    // column of the last clicked user-defined cell, counted from 1
    static int clickedColumn = 0;

    // rows the table view shows
    static int getMaxRows()
    {
        // A fixed limit: the table view shows at most this many rows.
        return 1000;
    }
}
