/**
 * The file queue's rows after a scan: the five columns of FileTableModel and a check box
 * that picks the rows to start
 */
class CheckedTableModel extends FileTableModel
{
  CheckedTableModel()
  {
    // Added after the five inherited columns, so the check box comes last.
    addColumn("Use");
  }
}
