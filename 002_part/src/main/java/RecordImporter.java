/*
 * Queues one row per call on a page statement supplied by the caller, binding its thirteen
 * parameters and adding it to the batch; running the batch is left to the caller. After each call
 * it remembers the row id and group id that follow the ones just used.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;

/*
 * Adds the rows of named entries through the page statement
 */

class RecordImporter {

    private int tableId;
    private PreparedStatement pageStatement;
    private int flags;
    private long nextRowId;
    private long nextGroupId;

    RecordImporter(int tableId, Connection connection, PreparedStatement pageStatement, int flags, boolean bigEndian, long sizeLimit)
    {
        this.tableId = tableId;
        this.pageStatement = pageStatement;
        this.flags = flags;
    }

    void importRecords(long objectId, int entryId, long ownerId, long rowId, long groupId, long rootPage, String name, int entryType) throws Exception
    {
        pageStatement.setInt(1, tableId);
        pageStatement.setLong(2, objectId);
        // The table id shifted into the high bits plus the object id: table 2, object 7 gives
        // 33554432 + 7 = 33554439.
        pageStatement.setLong(3, ((long) tableId << 24) + objectId);
        pageStatement.setLong(4, rootPage);
        pageStatement.setLong(5, rowId);
        pageStatement.setLong(6, groupId);
        pageStatement.setInt(7, 0);
        pageStatement.setLong(8, entryId);
        pageStatement.setLong(9, ownerId);
        pageStatement.setInt(10, entryType);
        pageStatement.setInt(11, flags);
        pageStatement.setInt(12, 1);
        pageStatement.setShort(13, (short) 1);
        pageStatement.addBatch();
        // Both next ids are one past the ids passed in, and 0 before any call.
        nextRowId = rowId + 1;
        nextGroupId = groupId + 1;
    }

    long getNextRowId()
    {
        return nextRowId;
    }

    long getNextGroupId()
    {
        return nextGroupId;
    }
}
