import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class FormatReaderTest {

    /**
     * The file is removed when the JVM exits.
     */
    private static String write(String text) throws Exception {
        File file = File.createTempFile("format", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file.getPath();
    }

    @Test
    public void loadsAFormatFileOfTwoGroups() throws Exception {
        // Each group is a header line, a blank line, item lines, then a closing blank line; the
        // headers become the raw lines.
        FormatReader reader = new FormatReader(write("7\n\nab\ncd\n\n0 9\n\nxy\n\n"));
        assertTrue(reader.loadFile());
        assertArrayEquals(new String[]{"7", "0 9"}, reader.getRawLines());
        // an item line is split into its characters: the first is the group, the second the name
        assertArrayEquals(new String[]{"b", "d", "y"}, reader.getItemNames());
        assertArrayEquals(new String[]{"a", "c", "x"}, reader.getItemGroups());
        // Two groups give a group size of 2 here.
        assertEquals(2, reader.getGroupSize());
    }

    @Test
    public void refusesWhatLoadFileDoesNotAccept() throws Exception {
        // A null or empty path is refused before any file is read.
        assertFalse(new FormatReader((String) null).loadFile());
        assertFalse(new FormatReader("").loadFile());
        // no group at all
        assertFalse(new FormatReader(write("\n\n")).loadFile());
        // a header line and nothing after it
        assertFalse(new FormatReader(write("7")).loadFile());
        // no blank line after the header
        assertFalse(new FormatReader(write("7\nab\n\n")).loadFile());
        // the items are not closed by a blank line
        assertFalse(new FormatReader(write("7\n\nab")).loadFile());
        // The first group is complete but the second group's items are not closed.
        assertFalse(new FormatReader(write("7\n\nab\n\n8\n\ncd")).loadFile());
    }

    @Test
    public void parseItemDecodesAStringItemInTheNamedCharset() {
        FormatReader reader = new FormatReader();
        // This entry makes group 0 the only group index accepted.
        reader.addSimpleEntry("");
        reader.setCharsetName("UTF-8");
        reader.setGroupIndex(0);
        reader.setItemIndex(2);
        // The bytes 48, C3 A9 decode in UTF-8 to "H" and "é".
        assertTrue(reader.parseItem("48C3A9"));
        assertEquals("H\u00e9", reader.getValue());
        // not hex: decodeString refuses it
        assertFalse(reader.parseItem("4G"));
        // a group or an item out of range
        reader.setItemIndex(3);
        // Item index 2 is accepted but 3 is past the last item.
        assertFalse(reader.parseItem("41"));
        reader.setItemIndex(0);
        reader.setGroupIndex(1);
        // With one entry, only group 0 is in range; 1 and -1 are refused.
        assertFalse(reader.parseItem("41"));
        reader.setGroupIndex(-1);
        assertFalse(reader.parseItem("41"));
    }
}
