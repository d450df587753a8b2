/*
 * Checks a set of data files block by block and keeps the blocks that look like segment headers.
 * It then loads them into an in-memory H2 database, built from the store.sql resource, and answers
 * object and row queries from it. Unloads write an object's page rows as quoted, comma-separated
 * lines to a target file. The order matters: isReady fills the block list that importBlocks reads,
 * and every query and unload needs the store that importBlocks opens. Until then, the query
 * methods give -1, null or an empty list. setTargetPath, applySetting and setMessage shape the
 * unloads that follow them. close releases the files and the store.
 */
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.CRC32;

/**
 * The engine: opens the data files, imports their segment headers into the store,
 * answers the views and unloads objects
 */
public class ChoiceItem
{
    // the columns of store.sql
    private static final String[] PAGE_COLUMNS = {
        "file_number", "object_id", "object_key", "root_page", "row_id", "group_id", "group_position",
        "entry_id", "owner_id", "entry_type", "entry_flags", "in_use", "leaf_flag"
    };
    /**
     * The column names getSummaryColumnNames hands out, in the order of the ten placeholders of
     * the index_rows insert.
     */
    private static final String[] INDEX_COLUMNS = {
        "file_number", "object_id", "object_key", "root_page", "block_size", "block_count", "total_bytes",
        "spare", "type_code", "type_name"
    };
    /**
     * The column names getDetailColumnNames hands out, matching the twelve placeholders of the
     * root_rows insert.
     */
    private static final String[] ROOT_COLUMNS = {
        "file_number", "object_id", "index_root", "index_word_2", "index_word_3", "index_byte_1",
        "index_byte_2", "index_byte_3", "index_byte_4", "spare_1", "spare_2", "spare_3"
    };

    /**
     * names, blockSizes, fileNumbers and files are parallel: position i of each describes the same
     * data file.
     */
    private String[] names;
    private int[] blockSizes;
    private int[] fileNumbers;
    private ByteOrder byteOrder;
    /**
     * Path to expected length as a Long, and path to a CRC32 as an Integer, where -1 means not
     * checked. A path missing from either map skips that check.
     */
    private HashMap sizes = new HashMap();
    private HashMap checksums = new HashMap();
    private String description;

    private RandomAccessFile[] files;
    /**
     * HeaderBlock entries, in file order and, within a file, in offset order, as isReady finds
     * them.
     */
    private ArrayList blocks = new ArrayList();
    /**
     * Stays null until importBlocks connects. The query methods test it first and answer with -1,
     * null or an empty list.
     */
    private Connection store = null;
    // "fileNumber objectId" -> the path the object came from
    private HashMap origins = new HashMap();

    /**
     * Reset by setTargetPath. headerWritten makes the column-name line appear once per target,
     * however many unloads add to it.
     */
    private String targetPath;
    private boolean withHeader;
    private boolean leafOnly;
    private boolean headerWritten;
    private String message;
    /**
     * The bytes written by the latest unload call; openTarget sets it back to zero each time.
     */
    private long bytesTransferred;
    /**
     * The FormatReader of the last downloadItem or downloadByFormat call; getUserColumns reads its
     * marked items.
     */
    private FormatReader format = null;

    // a segment header block found in a data file
    private static class HeaderBlock
    {
        String path;
        long offset;
        int fileNumber;
        byte[] data;

        /**
         * Gives path and offset, for example "a.dat@8192" for the third 4096-byte block of a.dat.
         */
        public String toString()
        {
            return path + "@" + offset;
        }
    }

    /**
     * Only stores the arrays and sizes the file array to match names; no file is opened until
     * isReady.
     */
    public ChoiceItem(String[] names, int[] blockSizes, int[] fileNumbers, ByteOrder byteOrder)
    {
        this.names = names;
        this.blockSizes = blockSizes;
        this.fileNumbers = fileNumbers;
        this.byteOrder = byteOrder;
        this.files = new RandomAccessFile[names.length];
    }

    // blockSizeByPath and fileNumberByPath hold what the arrays hold
    public ChoiceItem(String[] names, int[] blockSizes, int[] fileNumbers, ByteOrder byteOrder,
                      HashMap sizes, HashMap checksums, HashMap blockSizeByPath, HashMap fileNumberByPath,
                      String description)
    {
        // The given maps replace the empty ones, so isReady then checks the lengths and checksums
        // they hold; description is printed when an import starts.
        this(names, blockSizes, fileNumbers, byteOrder);
        this.sizes = sizes;
        this.checksums = checksums;
        this.description = description;
    }

    boolean isReady()
    {
        // Cleared first, so a second call does not list the same blocks twice.
        blocks.clear();
        try {
            for (int i = 0; i < names.length; i++) {
                files[i] = new RandomAccessFile(names[i], "r");
                long length = files[i].length();
                // A file must be non-empty and hold whole blocks: 8192 bytes with 4096-byte blocks
                // passes as two blocks, while 8000 bytes fails.
                if (length == 0 || length % blockSizes[i] != 0) {
                    return false;
                }
                Object size = sizes.get(names[i]);
                if (size != null && ((Long) size).longValue() != length) {
                    return false;
                }
                // one pass: the checksum, and the header blocks
                CRC32 crc = new CRC32();
                // The file was just opened, so readFully reads consecutive blocks from position 0,
                // and offset tracks where each one began.
                for (long offset = 0; offset < length; offset += blockSizes[i]) {
                    // Each block gets its own array, because a kept HeaderBlock holds on to it.
                    byte[] data = new byte[blockSizes[i]];
                    files[i].readFully(data);
                    crc.update(data);
                    // A block counts as a header when its first byte is 0 or 1 and it is not all
                    // zeros; an all-zero block starts with 0 but is skipped.
                    if ((data[0] == 0 || data[0] == 1) && !isFree(data)) {
                        HeaderBlock block = new HeaderBlock();
                        block.path = names[i];
                        block.offset = offset;
                        block.fileNumber = fileNumbers[i];
                        block.data = data;
                        blocks.add(block);
                    }
                }
                Object checksum = checksums.get(names[i]);
                // getValue holds the CRC in the low 32 bits, so the cast gives the int that the
                // stored Integer is compared against.
                if (checksum != null && ((Integer) checksum).intValue() != -1
                        && ((Integer) checksum).intValue() != (int) crc.getValue()) {
                    return false;
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    private static boolean isFree(byte[] data)
    {
        // True only when every byte is zero; an empty array also counts as free.
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    // the segment header blocks found, or null
    ArrayList getResult()
    {
        // Gives null rather than an empty list when no header block was found.
        return blocks.isEmpty() ? null : blocks;
    }

    // imports every found block; progress goes to System.out
    boolean importBlocks()
    {
        try {
            // An unnamed in-memory H2 database belongs to this connection alone and is gone once
            // it closes. With auto-commit off, the whole import becomes visible at the single
            // commit below.
            store = DriverManager.getConnection("jdbc:h2:mem:");
            store.setAutoCommit(false);
            InputStream in = getClass().getResourceAsStream("/store.sql");
            // The script is cut at each semicolon, and blank pieces, such as the one after the
            // final semicolon, are skipped.
            String[] schema = new String(in.readAllBytes(), "UTF-8").split(";");
            in.close();
            Statement statement = store.createStatement();
            for (int i = 0; i < schema.length; i++) {
                if (schema[i].trim().length() > 0) {
                    statement.execute(schema[i]);
                }
            }
            statement.close();
            PreparedStatement page = store.prepareStatement(
                "INSERT INTO page_rows VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            PreparedStatement index = store.prepareStatement(
                "INSERT INTO index_rows VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            PreparedStatement root = store.prepareStatement(
                "INSERT INTO root_rows VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            if (description != null) {
                System.out.println(description);
            }
            // Blocks from one file sit together, so the path is printed once for each file rather
            // than for each block.
            String lastPath = null;
            int count = 0;
            for (int i = 0; i < blocks.size(); i++) {
                HeaderBlock block = (HeaderBlock) blocks.get(i);
                if (!block.path.equals(lastPath)) {
                    System.out.println("Importing " + block.path);
                    lastPath = block.path;
                }
                // Wraps the block without copying it, in the byte order given to the constructor.
                BufferReader reader = new BufferReader(ByteBuffer.wrap(block.data).order(byteOrder));
                TableImporter importer = new TableImporter(reader, 0, 0L, block.fileNumber, store);
                importer.setBasePosition(0);
                importer.setTableId(block.fileNumber);
                importer.setStatements(store, page, index, root);
                // Only blocks the importer accepts are counted and given an origin. The value read
                // is keyed with the block's file number in the same form that getObjects builds.
                if (importer.isAvailable()) {
                    origins.put(block.fileNumber + " " + reader.readUnsignedInt(4), block.path);
                    count++;
                }
            }
            // TableImporter leaves the last index and root rows in their batches
            index.executeBatch();
            root.executeBatch();
            // The store is committed only after both batches have run.
            store.commit();
            System.out.println(count + " header blocks imported");
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    // String[] {path, fileNumber, objectId, pageRowCount} for each imported object, by file then object
    ArrayList getObjects()
    {
        ArrayList objects = new ArrayList();
        if (store == null) {
            return objects;
        }
        try {
            Statement statement = store.createStatement();
            // The subquery counts page rows per object key; objects with none show 0.
            ResultSet result = statement.executeQuery(
                "SELECT i.file_number, i.object_id, (SELECT COUNT(*) FROM page_rows p WHERE p.object_key = i.object_key)"
                + " FROM index_rows i ORDER BY i.file_number, i.object_id");
            while (result.next()) {
                // The path is null when origins has no entry for this file number and object id.
                String path = (String) origins.get(result.getInt(1) + " " + result.getLong(2));
                objects.add(new String[] {path, result.getString(1), result.getString(2), result.getString(3)});
            }
            result.close();
            statement.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return objects;
    }

    void close()
    {
        try {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    files[i].close();
                }
            }
            if (store != null) {
                store.close();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Gives -1 when there is no store, no matching row or an error; when several rows match, the
     * first one wins.
     */
    long lookupObjectKey(long objectId, int fileNumber)
    {
        if (store == null) {
            return -1;
        }
        long key = -1;
        try {
            PreparedStatement statement = store.prepareStatement(
                "SELECT object_key FROM index_rows WHERE file_number = ? AND object_id = ?");
            statement.setInt(1, fileNumber);
            statement.setLong(2, objectId);
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                key = result.getLong(1);
            }
            statement.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return key;
    }

    /**
     * The kind chooses the table: 2 for index rows, 4 for page rows and 5 for root rows, joined
     * through file_number and object_id. Any other kind gives null. Page rows come leaf rows first
     * (leaf_flag DESC), then by row_id.
     */
    ArrayList getBlockRows(long key, int kind)
    {
        if (store == null) {
            return null;
        }
        String sql;
        if (kind == 2) {
            sql = "SELECT * FROM index_rows WHERE object_key = ?";
        } else if (kind == 4) {
            sql = "SELECT * FROM page_rows WHERE object_key = ? ORDER BY leaf_flag DESC, row_id";
        } else if (kind == 5) {
            sql = "SELECT r.* FROM root_rows r JOIN index_rows i"
                + " ON r.file_number = i.file_number AND r.object_id = i.object_id WHERE i.object_key = ?";
        } else {
            return null;
        }
        ArrayList rows = new ArrayList();
        try {
            PreparedStatement statement = store.prepareStatement(sql);
            statement.setLong(1, key);
            ResultSet result = statement.executeQuery();
            int columns = result.getMetaData().getColumnCount();
            while (result.next()) {
                String[] row = new String[columns];
                for (int c = 0; c < columns; c++) {
                    // SQL NULL becomes "", so callers never get null cells.
                    row[c] = result.getString(c + 1) == null ? "" : result.getString(c + 1);
                }
                rows.add(row);
            }
            statement.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // null stands for no rows, for example when a failed lookup passes -1 as the key.
        return rows.isEmpty() ? null : rows;
    }

    String[] getSummaryColumnNames()
    {
        return INDEX_COLUMNS;
    }

    String[] getDetailColumnNames()
    {
        return ROOT_COLUMNS;
    }

    /**
     * Builds lines such as "Type 7 (name)", then Blocks, Bytes, Page rows and Root rows, each
     * ending in a newline. The parenthesised name is left out when it is null or empty. Gives null
     * when there is no store or no matching object.
     */
    String getNotesByKey(long key)
    {
        if (store == null) {
            return null;
        }
        String notes = null;
        try {
            PreparedStatement statement = store.prepareStatement(
                "SELECT i.type_code, i.type_name, i.block_count, i.total_bytes,"
                + " (SELECT COUNT(*) FROM page_rows p WHERE p.object_key = i.object_key),"
                + " (SELECT COUNT(*) FROM root_rows r WHERE r.file_number = i.file_number AND r.object_id = i.object_id)"
                + " FROM index_rows i WHERE i.object_key = ?");
            statement.setLong(1, key);
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                String typeName = result.getString(2);
                notes = "Type " + result.getInt(1)
                    + (typeName != null && typeName.length() > 0 ? " (" + typeName + ")" : "")
                    + "\nBlocks: " + result.getLong(3) + "\nBytes: " + result.getLong(4)
                    + "\nPage rows: " + result.getLong(5) + "\nRoot rows: " + result.getLong(6) + "\n";
            }
            statement.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return notes;
    }

    String getNotes(long objectId, int fileNumber)
    {
        long key = lookupObjectKey(objectId, fileNumber);
        // A negative key from the lookup gives null without running the second query.
        return key < 0 ? null : getNotesByKey(key);
    }

    // the file is emptied; the unloads that follow add to it, with the settings given until the next target
    void setTargetPath(String path)
    {
        // The settings go back to off, so applySetting must come after this call. headerWritten is
        // cleared so the new target gets its own column-name line.
        targetPath = path;
        withHeader = false;
        leafOnly = false;
        headerWritten = false;
        try {
            // Opening a FileWriter without append and closing it at once leaves the file empty.
            new FileWriter(path).close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    // 1: a first line with the column names; 2: leaf rows only; 0 adds nothing
    void applySetting(int setting)
    {
        // Settings add up: calling with 1 and then 2 gives both the column-name line and leaf rows
        // only.
        if (setting == 1) {
            withHeader = true;
        } else if (setting == 2) {
            leafOnly = true;
        }
    }

    boolean supportsSecondarySetting()
    {
        return true;
    }

    void setMessage(String message)
    {
        this.message = message;
    }

    void download(String dataFilePath, String objectId)
    {
        int fileNumber = -1;
        // When the path is listed twice, the last entry's number wins; when it is not listed,
        // fileNumber stays -1 and the lookups find no rows.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(dataFilePath)) {
                fileNumber = fileNumbers[i];
            }
        }
        ArrayList ids = new ArrayList();
        if (objectId != null) {
            // The id is parsed before the try, so a non-numeric id throws NumberFormatException to
            // the caller.
            ids.add(Long.valueOf(objectId));
        } else {
            // With no id, every imported object whose origin path equals dataFilePath is unloaded.
            ArrayList objects = getObjects();
            for (int i = 0; i < objects.size(); i++) {
                String[] object = (String[]) objects.get(i);
                if (dataFilePath.equals(object[0])) {
                    ids.add(Long.valueOf(object[2]));
                }
            }
        }
        try {
            FileOutputStream out = openTarget();
            for (int i = 0; i < ids.size(); i++) {
                writeRows(out, pageRows(fileNumber, ((Long) ids.get(i)).longValue(), leafOnly), null, 0);
            }
            out.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    void downloadItem(long fileNumber, long objectId, int formatGroup, String name, String details,
                      boolean fullCover, Object unused1, Object unused2, Object fileNameOnly)
    {
        // A one-entry FormatReader replaces format, so getUserColumns afterwards reports this
        // item. The rows themselves are written without a format.
        format = new FormatReader();
        format.addEntry(details == null ? "" : details, name == null ? "" : name);
        try {
            FileOutputStream out = openTarget();
            // When fullCover is false, only leaf rows are written, whatever applySetting chose.
            writeRows(out, pageRows((int) fileNumber, objectId, leafOnly || !fullCover), null, 0);
            out.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    // each group of the format file names an object ("objectId" or "fileNumber objectId");
    // its rows are written with each value through the group's items
    void downloadByFormat(String formatFile)
    {
        bytesTransferred = 0;
        FormatReader reader = new FormatReader(formatFile);
        // The charset is set before loadFile, so it governs how the format file is read.
        reader.setCharsetName("ISO-8859-1");
        // If the file cannot be loaded, the method returns before the target is opened, so nothing
        // is written.
        if (!reader.loadFile()) {
            return;
        }
        format = reader;
        String[] groups = format.getRawLines();
        ArrayList objects = getObjects();
        try {
            FileOutputStream out = openTarget();
            for (int g = 0; g < groups.length; g++) {
                // A group whose line is "5" matches object 5 of every file, while "2 5" matches
                // only file 2. The match compares text, so "05" does not find object 5.
                String[] parts = groups[g].trim().split("\\s+");
                for (int i = 0; i < objects.size(); i++) {
                    String[] object = (String[]) objects.get(i);
                    if ((parts.length == 1 || parts[0].equals(object[1])) && parts[parts.length - 1].equals(object[2])) {
                        writeRows(out, pageRows(Integer.parseInt(object[1]), Long.parseLong(object[2]), leafOnly), format, g);
                    }
                }
            }
            out.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    long getBytesTransferred()
    {
        return bytesTransferred;
    }

    LinkedList getUserColumns()
    {
        // Gives null when no format has been used yet or when it has no marked items.
        LinkedList marked = format == null ? null : format.findMarkedItems();
        if (marked == null) {
            return null;
        }
        LinkedList columns = new LinkedList();
        Iterator items = marked.iterator();
        while (items.hasNext()) {
            MarkedItem item = (MarkedItem) items.next();
            UserColumn column = new UserColumn();
            column.column = item.index;
            column.label = item.name;
            columns.add(column);
        }
        return columns;
    }

    // opens the target to add to it; the message, then the column names, come first once
    private FileOutputStream openTarget() throws Exception
    {
        bytesTransferred = 0;
        // The target is opened in append mode, so the rows of each unload follow what earlier
        // unloads since setTargetPath wrote.
        FileOutputStream out = new FileOutputStream(targetPath, true);
        if (message != null) {
            writeLine(out, message);
            // The message is cleared after writing, so only the first unload after setMessage
            // starts with it, and always before the column names.
            message = null;
        }
        if (withHeader && !headerWritten) {
            writeLine(out, quoted(PAGE_COLUMNS));
            headerWritten = true;
        }
        return out;
    }

    // the page rows of one object, leaf rows only when asked; empty when there are none
    private ArrayList pageRows(int fileNumber, long objectId, boolean leaves)
    {
        ArrayList rows = new ArrayList();
        // The lookup feeds the key straight into getBlockRows, so an unknown object gives an empty
        // list.
        ArrayList all = getBlockRows(lookupObjectKey(objectId, fileNumber), 4);
        for (int i = 0; all != null && i < all.size(); i++) {
            String[] row = (String[]) all.get(i);
            // Column 12 is leaf_flag in PAGE_COLUMNS order, and "1" marks a leaf row.
            if (!leaves || row[12].equals("1")) {
                rows.add(row);
            }
        }
        return rows;
    }

    // one line a row; with a format, each value (as 8 hex digits: the page columns are numbers)
    // goes through the item of its column, "" where the item gives none
    private void writeRows(FileOutputStream out, ArrayList rows, FormatReader reader, int group) throws Exception
    {
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            if (reader != null) {
                String[] values = new String[row.length];
                // For each value the group stays the same while the item index follows the column,
                // so column j goes through item j of the group.
                reader.setGroupIndex(group);
                for (int j = 0; j < row.length; j++) {
                    reader.setItemIndex(j);
                    // Each value is written as eight uppercase hex digits before parsing: 255
                    // becomes "000000FF".
                    values[j] = reader.parseItem(String.format("%08X", Long.parseLong(row[j])))
                        ? reader.getValue() : "";
                }
                row = values;
            }
            writeLine(out, quoted(row));
        }
    }

    private void writeLine(FileOutputStream out, String line) throws Exception
    {
        // getBytes uses the platform's default charset. The count includes the newline, so "abc"
        // adds 4 bytes.
        byte[] bytes = (line + "\n").getBytes();
        out.write(bytes);
        bytesTransferred += bytes.length;
    }

    private static String quoted(String[] values)
    {
        // Each value is wrapped in double quotes and the values are joined by commas: 1 and x give
        // "1","x".
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            line.append('"').append(values[i]).append('"');
        }
        return line.toString();
    }
}
