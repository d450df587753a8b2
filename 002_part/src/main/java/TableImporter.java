/*
 * Reads one fixed-layout table header and its list of 8-byte entries from a BufferReader, and
 * writes them out through three JDBC batch statements. The constructor loads an id-to-name map
 * from the database and a type-code-to-label map. setBasePosition, setTableId and setStatements
 * must be called before isAvailable, which does all of the reading and inserting. Header fields go
 * to the root and index statements, and every entry goes to the page statement. Named key entries
 * are handed to one RecordImporter, which continues the row and group numbering, and batches are
 * flushed and committed every few hundred rows.
 */
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;

/*
 * Reads tables from buffer
 */

class TableImporter extends Availability {

    /**
     * Source of every header and entry read; every offset used by isAvailable is relative to
     * basePosition.
     */
    private BufferReader buffer = null;
    private long objectId;
    private long sequence;
    private long totalBytes;
    private long firstRun;
    private long lastRun;
    private long blockSize;
    /**
     * Group sizes for leaf rows and key rows; isAvailable keeps only the low four bits of each
     * byte, so each lies in 0..15.
     */
    private int rowsPerGroup;
    private int keysPerGroup;
    /**
     * Total entries in the list; the first leafCount of them are handled as leaf rows and the rest
     * as key rows.
     */
    private int entryCount;
    private int leafCount;
    private Connection connection = null;
    private PreparedStatement pageStatement = null;
    private PreparedStatement indexStatement = null;
    private PreparedStatement rootStatement = null;
    private int tableId;
    private long rootPage;
    private int flags;
    private long sizeLimit;
    /**
     * Start of the header; most fields are read from the area that begins 32 bytes after it.
     */
    private int basePosition;
    private boolean bigEndian;
    private int typeCode;
    /**
     * Maps a header type code to the label written in index column 10; unknown codes get SQL NULL
     * there.
     */
    private HashMap typeNames = new HashMap(8);
    /**
     * These counters are fields, so batched rows left over from one isAvailable call still count
     * toward the flush threshold of the next call.
     */
    private int pendingRows = 0;
    private int pendingRootRows = 0;
    /**
     * Created on the first named key entry and then reused, so its row and group counters carry
     * across entries and calls.
     */
    private RecordImporter currentWriter = null;
    /**
     * Entry id (as Long) to name, filled once by the constructor's query; only entries found here
     * are passed to RecordImporter.
     */
    private HashMap names = new HashMap(32);

    protected TableImporter(BufferReader buffer, int flags, long sizeLimit, int tableId, Connection connection)
    {
        this.buffer = buffer;
        this.flags = flags;
        this.bigEndian = buffer.getOrder() != ByteOrder.LITTLE_ENDIAN;
        this.sizeLimit = sizeLimit;

        // The query text is fixed text, then the tableId argument, then more fixed text; it uses
        // the argument, not the tableId field.
        StringBuffer queryBuffer = new StringBuffer(128);
        queryBuffer.append(messages[28]);
        queryBuffer.append(tableId);
        queryBuffer.append(messages[21]);

        Statement queryStatement = null;
        ResultSet queryResult = null;

        try {
            queryStatement = connection.createStatement();
            queryResult = queryStatement.executeQuery(queryBuffer.toString());

            // Column 1 is the id and column 2 the name; a repeated id keeps the last name read.
            while (queryResult.next()) {
                names.put(new Long(queryResult.getLong(1)), queryResult.getString(2));
            }
        } catch (Exception e) {
            // A failed query is only printed, so names may be empty or partly filled and fewer key
            // entries reach RecordImporter.
            System.out.println(messages[22] + e.getMessage());
        } finally {
            try {
                if (queryResult != null) queryResult.close();
                queryStatement.close();
            } catch (Exception e0) {}
        }

        // Six type codes have labels: 1, 2, 3, 4, 15 and 31.
        typeNames.put(new Integer(3), messages[29]);
        typeNames.put(new Integer(2), messages[27]);
        typeNames.put(new Integer(31), messages[24]);
        typeNames.put(new Integer(1), messages[23]);
        typeNames.put(new Integer(15), messages[25]);
        typeNames.put(new Integer(4), messages[26]);
    }

    protected void setBasePosition(int position)
    {
        this.basePosition = position;
    }

    protected void setTableId(int id)
    {
        this.tableId = id;
    }

    /**
     * All four must be set before isAvailable runs, since it binds, batches and commits through
     * them.
     */
    protected void setStatements(Connection connection, PreparedStatement pageStatement, PreparedStatement indexStatement, PreparedStatement rootStatement)
    {
        this.connection = connection;
        this.pageStatement = pageStatement;
        this.indexStatement = indexStatement;
        this.rootStatement = rootStatement;
    }

    @Override
    protected boolean isAvailable()
    {
        // The first header byte must be 0 or 1; any other value prints a message and returns false
        // before anything is read or written.
        if (buffer.readUnsignedByte(basePosition + 0) != 0)
            if (buffer.readUnsignedByte(basePosition + 0) != 1)
            {
                System.out.println(messages[12]);
                return false;
            }

        // The first two words sit at basePosition; every later field is read from basePosition +
        // 32 onward.
        objectId = buffer.readUnsignedInt(basePosition + 4);
        sequence = buffer.readUnsignedInt(basePosition + 12);
        rootPage = buffer.readUnsignedInt(32 + basePosition + 0);
        firstRun = buffer.readUnsignedInt(32 + basePosition + 12);
        totalBytes = buffer.readUnsignedInt(32 + basePosition + 16);
        lastRun = buffer.readUnsignedInt(32 + basePosition + 20);
        blockSize = buffer.readUnsignedInt(32 + basePosition + 28);
        typeCode = buffer.readUnsignedByte(32 + basePosition + 33);
        // Only the low nibble counts; for example, a byte of 0x23 gives a group size of 3.
        rowsPerGroup = buffer.readUnsignedByte(32 + basePosition + 34) & 0x0f;
        keysPerGroup = buffer.readUnsignedByte(32 + basePosition + 35) & 0x0f;
        long indexRootId = buffer.readUnsignedInt(32 + basePosition + 36);

        // An all-ones root id means there is no root row; only other values add a row to the root
        // batch.
        if (indexRootId != 0xFFFFFFFFL) {
            try {
                rootStatement.setInt(1, tableId);
                rootStatement.setLong(2, objectId);
                // Columns 3 to 5 take three consecutive words starting at the root id, columns 6
                // to 9 take single bytes at +96 to +99, and columns 10 to 12 are NULL.
                rootStatement.setLong(3, buffer.readUnsignedInt(32 + basePosition + 36));
                rootStatement.setLong(4, buffer.readUnsignedInt(32 + basePosition + 40));
                rootStatement.setLong(5, buffer.readUnsignedInt(32 + basePosition + 44));
                rootStatement.setInt(6, buffer.readUnsignedByte(32 + basePosition + 96));
                rootStatement.setInt(7, buffer.readUnsignedByte(32 + basePosition + 97));
                rootStatement.setInt(8, buffer.readUnsignedByte(32 + basePosition + 98));
                rootStatement.setInt(9, buffer.readUnsignedByte(32 + basePosition + 99));
                rootStatement.setNull(10, Types.BIGINT);
                rootStatement.setNull(11, Types.BIGINT);
                rootStatement.setNull(12, Types.BIGINT);
                rootStatement.addBatch();
                // The batch runs when the counter passes 300, i.e. on the 301st pending row;
                // smaller remainders are not flushed by this method.
                if (++pendingRootRows > 300) {
                    pendingRootRows = 0;
                    rootStatement.executeBatch();
                    connection.commit();
                }
            } catch (Exception e) {
                System.out.println(messages[16]);
                System.out.println(e.getMessage());
            }
        }

        // Both counts are unsigned 16-bit values; if leafCount is at least entryCount, every entry
        // is handled as a leaf row.
        entryCount = buffer.readUnsignedShort(32 + basePosition + 60);
        leafCount = buffer.readUnsignedShort(32 + basePosition + 62);

        try {
            indexStatement.setInt(1, tableId);
            indexStatement.setLong(2, objectId);
            // Combined key: tableId shifted left 24 bits plus objectId; for example, tableId 2 and
            // objectId 5 give 2*16777216+5 = 33554437.
            indexStatement.setLong(3, ((long) tableId << 24) + objectId);
            indexStatement.setLong(4, rootPage);
            indexStatement.setLong(5, blockSize);
            // With no first run, the block count is totalBytes / blockSize; for example, 8192 /
            // 4096 = 2. A zero blockSize throws here, and the catch only prints, so no index row
            // is added.
            if (firstRun == 0L) {
                indexStatement.setLong(6, totalBytes / blockSize);
                indexStatement.setLong(7, totalBytes);
            } else {
                // Because deleteCharAt works on text that shrinks after each call, the three
                // deletions remove original characters 2, 5 and 8 of the hex text. The result plus
                // a fixed suffix is parsed as base 16 and added to totalBytes.
                StringBuffer sequenceBuffer = new StringBuffer(16);
                sequenceBuffer.append(buffer.readHexInt(32 + basePosition + 12));
                sequenceBuffer.deleteCharAt(2);
                sequenceBuffer.deleteCharAt(4);
                sequenceBuffer.deleteCharAt(6);
                sequenceBuffer.append(messages[4]);
                long adjustedBytes = Long.parseLong(sequenceBuffer.toString(), 16) + totalBytes;
                indexStatement.setLong(6, adjustedBytes / blockSize);
                indexStatement.setLong(7, adjustedBytes);
            }
            indexStatement.setNull(8, Types.BIGINT);
            indexStatement.setInt(9, typeCode);
            // Looks up the label by boxed Integer, matching the keys stored in the constructor.
            Object typeName = typeNames.get(new Integer(typeCode));
            if (typeName != null)
                indexStatement.setString(10, (String) typeName);
            else
                indexStatement.setNull(10, Types.VARCHAR);
            indexStatement.addBatch();
            // Same flush pattern as the root batch, but the threshold here is 350.
            if (++pendingRows > 350) {
                pendingRows = 0;
                indexStatement.executeBatch();
                connection.commit();
            }
        } catch (Exception e) {
            System.out.println(messages[7] + e.getMessage());
        }

        // Entries start 1184 bytes into the header area and are 8 bytes each: a 4-byte owner, a
        // 2-byte id, a 1-byte type and a 1-byte flags.
        int currentOffset = 32 + basePosition + 1184;
        // rowCounter starts at 1, so column 7 (rowCounter - 1) is 0 for the first row of each
        // group.
        int rowCounter = 1;
        int groupCounter = 1;
        int pendingStatements = 0;
        long rowId = 0L;
        long groupId = 0L;
        long keyId = 0L;
        // Key group ids start at 2147483648 (2^31), and leaf group ids start at 0.
        long keyGroupId = 2147483648L;
        long ownerId;
        int entryId;
        int entryType;
        int entryFlags;
        boolean importedInGroup = false;
        Object entryName;

        // Leaf entries come first by index, then key entries; both branches move currentOffset by
        // the same 8 bytes.
        for (int counterId = 0; counterId < entryCount; ++counterId) {
            if (counterId < leafCount)
            {
                ownerId = buffer.readUnsignedInt(currentOffset);
                currentOffset += 4;
                entryId = buffer.readUnsignedShort(currentOffset);
                currentOffset += 2;
                entryType = buffer.readUnsignedByte(currentOffset);
                // The pre-increment reads flags from the byte after the type, and the next line
                // steps past the flags.
                entryFlags = buffer.readUnsignedByte(++currentOffset);
                ++currentOffset;
                try {
                    pageStatement.setInt(1, tableId);
                    pageStatement.setLong(2, objectId);
                    pageStatement.setLong(3, ((long) tableId << 24) + objectId);
                    pageStatement.setLong(4, rootPage);
                    pageStatement.setLong(5, rowId++);
                    // With rowsPerGroup 3, the rows get (group 0, position 0), (0, 1), (0, 2),
                    // then (1, 0) and so on. With rowsPerGroup 0 the test never matches, so every
                    // leaf row stays in one group.
                    if (rowCounter == rowsPerGroup) {
                        pageStatement.setLong(6, groupId++);
                        pageStatement.setInt(7, rowCounter - 1);
                        rowCounter = 0;
                    } else {
                        pageStatement.setLong(6, groupId);
                        pageStatement.setInt(7, rowCounter - 1);
                    }
                    ++rowCounter;
                    pageStatement.setLong(8, entryId);
                    pageStatement.setLong(9, ownerId);
                    pageStatement.setInt(10, entryType);
                    pageStatement.setInt(11, entryFlags);
                    // Column 13 is 1 for leaf rows and 0 for key rows.
                    pageStatement.setInt(12, 1);
                    pageStatement.setShort(13, (short) 1);
                    pageStatement.addBatch();
                    // The page batch runs after 501 pending rows; this counter is local, unlike
                    // the root and index counters.
                    if (++pendingStatements > 500) {
                        pageStatement.executeBatch();
                        connection.commit();
                        pendingStatements = 0;
                    }
                } catch (Exception e) {
                    // A failed bind only prints the entry's fields; the offset has already moved,
                    // so the loop goes on with the next entry.
                    System.out.println(messages[6] + e.getMessage());
                    System.out.println(messages[5] + objectId);
                    System.out.println(messages[15] + ownerId);
                    System.out.println(messages[17] + entryId);
                    System.out.println(messages[11] + entryType);
                    System.out.println(messages[1] + entryFlags + "\n");
                }
            } else {
                ownerId = buffer.readUnsignedInt(currentOffset);
                currentOffset += 4;
                entryId = buffer.readUnsignedShort(currentOffset);
                currentOffset += 2;
                entryType = buffer.readUnsignedByte(currentOffset);
                entryFlags = buffer.readUnsignedByte(++currentOffset);
                ++currentOffset;
                try {
                    pageStatement.setInt(1, tableId);
                    pageStatement.setLong(2, objectId);
                    pageStatement.setLong(3, ((long) tableId << 24) + objectId);
                    pageStatement.setLong(4, rootPage);
                    // Key rows use their own counter, keyId, starting at 0, separate from rowId.
                    pageStatement.setLong(5, keyId++);
                    pageStatement.setLong(8, entryId);
                    pageStatement.setLong(9, ownerId);
                    pageStatement.setInt(10, entryType);
                    pageStatement.setInt(11, entryFlags);
                    pageStatement.setInt(12, 1);
                    pageStatement.setShort(13, (short) 0);
                    // Key rows are grouped like leaf rows, but with keysPerGroup and keyGroupId;
                    // the row that closes a group takes position keysPerGroup - 1.
                    if (groupCounter == keysPerGroup) {
                        pageStatement.setLong(6, keyGroupId++);
                        pageStatement.setInt(7, groupCounter - 1);
                        groupCounter = 0;
                        pageStatement.addBatch();
                        // An entry is handed over only if nothing has been imported in this group
                        // yet, its type is neither 0x08 nor 0x20, and its id has a name.
                        if (!importedInGroup && entryType != 0x08 && entryType != 0x20 &&
                                ((entryName = names.get(new Long(entryId))) != null)) {
                            if (currentWriter != null) {
                                try {
                                    currentWriter.importRecords(objectId, entryId, ownerId, rowId, groupId, rootPage, (String) entryName, entryType);
                                    // rowId and groupId continue from the importer's counters, so
                                    // numbering stays unbroken across the rows it adds.
                                    rowId = currentWriter.getNextRowId();
                                    groupId = currentWriter.getNextGroupId();
                                } catch (Exception e) {
                                    System.out.println(messages[9] + e.getMessage());
                                }
                            } else {
                                try {
                                    // The importer gets this connection and pageStatement, so the
                                    // rows it adds join the same page batch and commits.
                                    currentWriter = new RecordImporter(tableId, connection, pageStatement, flags, bigEndian, sizeLimit);
                                    currentWriter.importRecords(objectId, entryId, ownerId, rowId, groupId, rootPage, (String) entryName, entryType);
                                    rowId = currentWriter.getNextRowId();
                                    groupId = currentWriter.getNextGroupId();
                                } catch (Exception e) {
                                    System.out.println(messages[13] + e.getMessage());
                                }
                            }
                        }
                        // a new key group starts, so the next named entry may be imported again
                        importedInGroup = false;
                    } else {
                        pageStatement.setLong(6, keyGroupId);
                        pageStatement.setInt(7, groupCounter - 1);
                        pageStatement.addBatch();
                        if (!importedInGroup && entryType != 0x08 && entryType != 0x20 &&
                                ((entryName = names.get(new Long(entryId))) != null)) {
                            if (currentWriter != null) {
                                try {
                                    currentWriter.importRecords(objectId, entryId, ownerId, rowId, groupId, rootPage, (String) entryName, entryType);
                                    rowId = currentWriter.getNextRowId();
                                    groupId = currentWriter.getNextGroupId();
                                } catch (Exception e) {
                                    System.out.println(messages[19] + e.getMessage());
                                }
                            } else {
                                try {
                                    currentWriter = new RecordImporter(tableId, connection, pageStatement, flags, bigEndian, sizeLimit);
                                    currentWriter.importRecords(objectId, entryId, ownerId, rowId, groupId, rootPage, (String) entryName, entryType);
                                    rowId = currentWriter.getNextRowId();
                                    groupId = currentWriter.getNextGroupId();
                                } catch (Exception e) {
                                    System.out.println(messages[14] + e.getMessage());
                                }
                            }
                            // Set after a hand-over attempt even if importRecords threw, so later
                            // entries in the same group are skipped.
                            importedInGroup = true;
                        }
                    }
                    ++groupCounter;
                    // Key rows share the pendingStatements counter with leaf rows, so the 500-row
                    // threshold covers both kinds.
                    if (++pendingStatements > 500) {
                        pageStatement.executeBatch();
                        connection.commit();
                        pendingStatements = 0;
                    }
                } catch (Exception e) {
                    System.out.println(messages[2] + e.getMessage());
                    System.out.println(messages[10] + objectId);
                    System.out.println(messages[20] + ownerId);
                    System.out.println(messages[0] + entryId);
                    System.out.println(messages[3] + entryType);
                    System.out.println(messages[8] + entryFlags + "\n");
                }
            }
        }

        try {
            // Final flush of the page batch only. The method returns true even when single entries
            // failed to bind.
            pageStatement.executeBatch();
            connection.commit();
        } catch (Exception e) {
            System.out.println(messages[18] + e.getMessage());
        }
        return true;
    }

    // Message texts are kept XOR-encoded and decoded once when the class is loaded
    private static final String[] messages = new String[30];

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        // Each encoded text is decoded once, in order, into the same index of messages.
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }
    }

    private static String decode(String value)
    {
        // Each char is XORed with a key picked by its position mod 5 from 12, 36, 12, 61, 78; for
        // example, position 7 gives 7 % 5 = 2 and so key 12. XOR undoes itself, so the same
        // routine also encodes.
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        // The decoded text is interned, so equal texts share one String instance.
        return new String(chars).intern();
    }
}
