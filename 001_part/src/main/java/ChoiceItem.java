import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The engine: opens the data files, imports their segment headers into the store,
 * answers the views and unloads objects
 * SKELETON: signatures only, the engine helper fills it in
 */
public class ChoiceItem
{
    public ChoiceItem(String[] names, int[] blockSizes, int[] fileNumbers, ByteOrder target) { }

    public ChoiceItem(String[] names, int[] blockSizes, int[] fileNumbers, ByteOrder target,
                      HashMap sizes, HashMap checksums, HashMap blockSizeByPath, HashMap fileNumberByPath,
                      String description) { }

    boolean isReady() { return false; }

    // the segment header blocks found, or null
    ArrayList getResult() { return null; }

    // imports every found block; progress goes to System.out
    boolean importBlocks() { return false; }

    // String[] {path, fileNumber, objectId, pageRowCount} for each imported object, by file then object
    ArrayList getObjects() { return null; }

    void close() { }

    long lookupRowId(long objectId, int fileNumber) { return -1; }

    ArrayList getBlockRows(long key, int kind) { return null; }

    String[] getSummaryColumnNames() { return null; }

    String[] getDetailColumnNames() { return null; }

    String getNotesByRow(long key) { return null; }

    String getNotes(long objectId, int fileNumber) { return null; }

    void setTargetPath(String path) { }

    void applySetting(int setting) { }

    boolean supportsSecondarySetting() { return false; }

    void setMessage(String message) { }

    void download(String dataFilePath, String objectId) { }

    void downloadItem(long fileNumber, long objectId, int formatGroup, String name, String details,
                      boolean fullCover, Object unused1, Object unused2, Object fileNameOnly) { }

    void downloadUrl(String formatFile) { }

    long getBytesTransferred() { return 0; }

    LinkedList getUserColumns() { return null; }
}
