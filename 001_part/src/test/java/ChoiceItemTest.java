import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The engine on data files written with the block layout: find, import, details, unload
 */
public class ChoiceItemTest
{
    /**
     * The block size given to the engine for each test file.
     */
    static final int BLOCK = 2048;

    private String data;
    private ChoiceItem engine;

    // a segment header block: the first leaves of the entries are leaf rows
    static void header(ByteBuffer b, int at, int objectId, int indexRoot, int entries, int leaves)
    {
        // Byte 0 is 1, the total is 8192 and the block size is BLOCK, so the header block states
        // the test's block size.
        TestFiles.header(b, at, 1, objectId, 8192, BLOCK, indexRoot);
        // Root page 9 and type 2 come back in the summary and page rows asserted below.
        TestFiles.entries(b, at, 9, 2, entries, leaves, 3);
        // Comes back as the fourth detail value of the root row.
        b.putInt(at + 32 + 40, 55);
    }

    static List lines(String path) throws Exception
    {
        return Files.readAllLines(new File(path).toPath());
    }

    // a.dat, file number 3: object 5 (3 entries, 2 leaves, index root 77), a free block, object 6 (1 leaf, no root)
    @Before
    public void importFile() throws Exception
    {
        ByteBuffer b = ByteBuffer.allocate(3 * BLOCK);
        header(b, 0, 5, 77, 3, 2);
        // Block 1 stays unwritten, so getResult lists only offsets 0 and 2 * BLOCK.
        header(b, 2 * BLOCK, 6, -1, 1, 1);
        data = TestFiles.write("a.dat", b.array());
        // One entry per file in each array: path, block size, file number.
        engine = new ChoiceItem(new String[] {data}, new int[] {BLOCK}, new int[] {3}, ByteOrder.BIG_ENDIAN);
        assertTrue(engine.isReady());
        assertTrue(engine.importBlocks());
    }

    @After
    public void closeEngine()
    {
        engine.close();
    }

    @Test
    public void findsImportsAndAnswersDetails()
    {
        assertEquals("[" + data + "@0, " + data + "@" + 2 * BLOCK + "]", engine.getResult().toString());
        ArrayList objects = engine.getObjects();
        assertEquals(2, objects.size());
        assertArrayEquals(new String[] {data, "3", "5", "3"}, (String[]) objects.get(0));
        assertArrayEquals(new String[] {data, "3", "6", "1"}, (String[]) objects.get(1));

        long key = engine.lookupObjectKey(5, 3);
        // The key is the file number shifted left by 24 plus the object id: (3 << 24) + 5 =
        // 50331653.
        assertEquals((3 << 24) + 5, key);
        // An object that is not in the file gives -1, not an exception.
        assertEquals(-1, engine.lookupObjectKey(99, 3));
        String[] index = (String[]) engine.getBlockRows(key, 2).get(0);
        assertEquals(engine.getSummaryColumnNames().length, index.length);
        // From the header: root 9, block 2048, total 8192, type 2.
        assertArrayEquals(new String[] {"3", "5", "" + key, "9", "2048", "4", "8192", "", "2", ""}, index);

        ArrayList pages = engine.getBlockRows(key, 4);
        // One row per entry; header() wrote 3 entries for object 5.
        assertEquals(3, pages.size());
        // Entry 0 as entries() wrote it: owner 100, entry id 1, type 3.
        assertArrayEquals(new String[] {"3", "5", "" + key, "9", "0", "0", "0", "1", "100", "3", "0", "1", "1"},
                          (String[]) pages.get(0));
        // The first row has "1" here and the third has "0": only the first 2 of the 3 entries are
        // leaves.
        assertEquals("0", ((String[]) pages.get(2))[12]);

        String[] root = (String[]) engine.getBlockRows(key, 5).get(0);
        assertEquals(engine.getDetailColumnNames().length, root.length);
        assertEquals("77", root[2]);
        assertEquals("55", root[3]);
        // Object 6 has index root -1, so it gives null rather than an empty list.
        assertNull(engine.getBlockRows(engine.lookupObjectKey(6, 3), 5));

        // The notes name the total bytes the header states. An unknown object gives null.
        assertTrue(engine.getNotes(5, 3).contains("8192"));
        assertNull(engine.getNotes(99, 3));

        // a file number of 128 and above keeps its place in the key
        ChoiceItem high = new ChoiceItem(new String[] {data}, new int[] {BLOCK}, new int[] {200}, ByteOrder.BIG_ENDIAN);
        assertTrue(high.isReady() && high.importBlocks());
        // 200 << 24 is past the positive int range, so the expected key is worked in long:
        // 3355443205.
        assertEquals((200L << 24) + 5, high.lookupObjectKey(5, 200));
        high.close();
    }

    @Test
    public void isReadyChecksSizeAndChecksum() throws Exception
    {
        byte[] bytes = new byte[2 * BLOCK];
        bytes[BLOCK] = 1;
        bytes[BLOCK + 1] = 1;
        String path = TestFiles.write("b.dat", bytes);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // A stated size of 3 blocks against a 2-block file.
        assertFalse(ready(path, 3 * BLOCK, -1));
        // A checksum one off the file's CRC32.
        assertFalse(ready(path, 2 * BLOCK, (int) crc.getValue() + 1));
        // Size and CRC32 of the whole file both match.
        assertTrue(ready(path, 2 * BLOCK, (int) crc.getValue()));
        // The 4096 bytes are not a whole number of 6144-byte blocks.
        assertFalse(new ChoiceItem(new String[] {path}, new int[] {3 * BLOCK}, new int[] {1}, ByteOrder.BIG_ENDIAN).isReady());

        ChoiceItem free = new ChoiceItem(new String[] {TestFiles.write("c.dat", new byte[2 * BLOCK])}, new int[] {BLOCK},
                                         new int[] {1}, ByteOrder.BIG_ENDIAN);
        assertTrue(free.isReady());
        // A file of free blocks only is ready, yet its result is null, not empty.
        assertNull(free.getResult());
        free.close();
    }

    private boolean ready(String path, long size, int checksum)
    {
        HashMap sizes = new HashMap();
        HashMap checksums = new HashMap();
        // The maps are keyed by path: the size as a Long, the checksum as an Integer.
        sizes.put(path, Long.valueOf(size));
        checksums.put(path, Integer.valueOf(checksum));
        ChoiceItem item = new ChoiceItem(new String[] {path}, new int[] {BLOCK}, new int[] {1}, ByteOrder.BIG_ENDIAN,
                                         sizes, checksums, new HashMap(), new HashMap(), "test");
        boolean ready = item.isReady();
        item.close();
        return ready;
    }

    @Test
    public void downloadWritesOneLinePerRow() throws Exception
    {
        String out = TestFiles.write("out.txt", new byte[0]);
        engine.setTargetPath(out);
        engine.setMessage("hello");
        engine.applySetting(1);
        engine.download(data, "5");
        List lines = lines(out);
        // The message line, the column names, then one row for each of object 5's 3 entries.
        assertEquals(5, lines.size());
        assertEquals("hello", lines.get(0));
        assertTrue(((String) lines.get(1)).startsWith("\"file_number\",\"object_id\","));
        assertEquals("\"3\",\"5\",\"" + ((3 << 24) + 5) + "\",\"9\",\"0\",\"0\",\"0\",\"1\",\"100\",\"3\",\"0\",\"1\",\"1\"",
                     lines.get(2));
        // The count covers the whole file, the message and header lines included.
        assertEquals(new File(out).length(), engine.getBytesTransferred());

        // leaf rows of every object of the file
        engine.setTargetPath(out);
        engine.applySetting(2);
        engine.download(data, null);
        // Object 5's 2 leaf rows and object 6's 1, with nothing else.
        assertEquals(3, lines(out).size());
        assertEquals(new File(out).length(), engine.getBytesTransferred());
    }

    @Test
    public void downloadByFormatUnloadsTheListedObjects() throws Exception
    {
        String format = TestFiles.write("f.txt", "3 5\n\nab\ncd\n\n6\n\nef\n\n".getBytes());
        String out = TestFiles.write("out.txt", new byte[0]);
        engine.setTargetPath(out);
        engine.downloadByFormat(format);
        List lines = lines(out);
        assertEquals(4, lines.size());
        // none of the item names is one the reader decodes
        assertEquals("\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"", lines.get(0));
        // downloadByFormat leaves the user columns null; the downloadItem below fills them.
        assertNull(engine.getUserColumns());

        // the row view's unload: leaf rows, and the format's marked items as user columns
        engine.setTargetPath(out);
        engine.downloadItem(3, 5, -1, "Object 5", data, false, null, null, null);
        // Object 5's 2 leaf rows.
        assertEquals(2, lines(out).size());
        LinkedList columns = engine.getUserColumns();
        assertEquals(2, columns.size());
        // The second user column sits at table column 2.
        assertEquals(2, ((UserColumn) columns.get(1)).column);
    }
}
