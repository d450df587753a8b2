import javax.swing.table.DefaultTableModel;

/**
 * The file queue's rows: path, block size, file number, declared size and checksum
 */
class FileTableModel extends DefaultTableModel
{
  // the sixth column is CheckedTableModel's check box
  private static final Class[] TYPES = { String.class, Integer.class, Integer.class, Long.class, Integer.class, Boolean.class };

  FileTableModel()
  {
    super(new Object[] { "Path", "Block size", "File number", "Size", "Checksum" }, 0);
  }

  public Class getColumnClass(int column) {
    // Typed cells let the table render numbers as numbers and the sixth column as a check box.
    return TYPES[column];
  }

  // the path stays as it was added; the block size is edited through the panel's combo box
  public boolean isCellEditable(int row, int column) {
    return column != 0;
  }
}
