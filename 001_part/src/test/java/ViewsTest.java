/*
 * Tests the report, table and unload views against one data file that is written once before any
 * test and opened by the engine kept in AppContext.engine, which every test shares. Each test
 * builds a view, drives it as a user would, and checks the tables, files or dialog text it
 * produces. TestFiles.dismiss is always created before the action that brings up a dialog, and its
 * result is read after that action, giving the dialog's text or null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewsTest {

    static String dataPath;

    // one 8192-byte header block: object 7 of file 0, an index root, two leaf and one key entry
    @BeforeClass
    public static void importData() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(8192);
        TestFiles.header(b, 0, 0, 7, 8192, 8192, 5);
        TestFiles.entries(b, 0, 1, 1, 3, 2, 2);
        dataPath = TestFiles.write("views.dat", b.array());
        // ByteBuffer.allocate fills in big-endian order by default, so the engine is given the
        // same order; 8192 matches the size of the block just written.
        AppContext.engine = new ChoiceItem(new String[]{dataPath}, new int[]{8192}, new int[]{0}, ByteOrder.BIG_ENDIAN);
        // Failing here stops the whole class before any test runs on an engine that could not open
        // or import the file.
        assertTrue(AppContext.engine.isReady());
        assertTrue(AppContext.engine.importBlocks());
    }

    @Test
    public void detailsOfAnObjectAndTheMissingObjectWarning() throws Exception {
        ContentSwitchPanel content = new ContentSwitchPanel();
        content.showReportView(7, 0);
        // The report for object 7 of file 0 must fill the first three tables with rows.
        for (int i = 0; i < 3; i++) {
            JTable table = (JTable) TestFiles.find(content, JTable.class, i);
            assertTrue(table.isVisible() && table.getRowCount() > 0);
        }
        assertTrue(((JTextArea) TestFiles.find(content, JTextArea.class, 0)).getText().length() > 0);

        FutureTask warning = TestFiles.dismiss(20000, null);
        // Object 99 was never written, so a warning is expected and the first table ends up with a
        // model of no columns.
        content.showReportView(99, 0);
        assertTrue(warning.get() != null);
        assertEquals(0, ((JTable) TestFiles.find(content, JTable.class, 0)).getModel().getColumnCount());
    }

    @Test
    public void rowTableClickShowsTheStoredValue() throws Exception {
        File rows = File.createTempFile("rows", ".txt");
        AppContext.engine.setTargetPath(rows.getPath());
        // Writes object 7 to the target file; its first line is kept to check the clicked value
        // later.
        AppContext.engine.downloadItem(0, 7, -1, "Object 7", dataPath, true, null, null, null);
        String line = new String(Files.readAllBytes(rows.toPath())).split("\n")[0];
        // One column name per character of that line, all named "c".
        String[] names = new String[line.length()];
        Arrays.fill(names, "c");
        // a blank line at the end holds no row
        Files.write(rows.toPath(), "\n".getBytes(), StandardOpenOption.APPEND);
        ContentSwitchPanel content = new ContentSwitchPanel();
        content.showTableView(rows.getPath(), names, "", "");
        // showTableView consumes the rows file, so the file must be gone afterwards.
        assertFalse(rows.exists());
        JTable table = (JTable) TestFiles.find(content, JTable.class, 0);
        assertEquals(3, table.getRowCount());
        // Starts at column 1 and moves right to the first editable cell of row 0.
        int c = 1;
        while (!table.isCellEditable(0, c)) c++;
        table.changeSelection(0, c, false, false);
        Rectangle cell = table.getCellRect(0, c, false);
        FutureTask dialog = TestFiles.dismiss(20000, null);
        // Clicks one pixel inside the cell so the event lands in column c.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
        assertEquals(String.valueOf(line.charAt(c)), dialog.get());
        // The stored column is c + 1, so a click on column 1 records 2.
        assertEquals(c + 1, AppState.clickedColumn);
    }

    /**
     * Runs one unload on this thread through run() and returns the text written to a fresh empty
     * file.
     */
    static String unload(DownloadDialog d) throws Exception {
        d.targetFile = new File(TestFiles.write("unload.txt", new byte[0]));
        // The same dialog is reused across calls, so finished is cleared to make isFinished
        // reflect this run alone.
        d.finished = false;
        new SetupTask(d, false, null).run();
        assertTrue(d.isFinished());
        return new String(Files.readAllBytes(d.targetFile.toPath()));
    }

    @Test
    public void unloadWritesTheFileInEachWay() throws Exception {
        TreeElement node = new TreeElement("Object 7", TreeElement.OBJECT, 0);
        node.objectId = 7;
        DownloadDialog d = new DownloadDialog(null, node);
        d.dataPath = dataPath;
        d.objectId = "7";
        assertTrue(unload(d).startsWith("\""));

        // Second way: parallel lists of file ids and object ids, here file 0 and object 7.
        d.fileIds = new ArrayList();
        d.objectIds = new ArrayList();
        d.fileIds.add(new Long(0));
        d.objectIds.add(new Long(7));
        assertTrue(unload(d).startsWith("\""));

        d.mode = 1;
        AppContext.transferMode = 1;
        // A header line, a blank line, items ab and cd, then a closing blank line, the layout
        // FormatReader accepts.
        d.formatPath = TestFiles.write("format.txt", "7\n\nab\ncd\n\n".getBytes());
        assertTrue(unload(d).startsWith("\""));

        // Same format with transfer mode 2, which this test pairs with the tree node set on the
        // dialog.
        AppContext.transferMode = 2;
        d.node = node;
        assertTrue(unload(d).startsWith("\""));
        d.dispose();
    }

    // fills the dialog's one-object way and presses Start
    static DownloadDialog start() throws Exception {
        DownloadDialog d = new DownloadDialog(null, null);
        ((JTextField) TestFiles.find(d, JTextField.class, 0)).setText(dataPath);
        ((JTextField) TestFiles.find(d, JTextField.class, 3)).setText(TestFiles.write("unload.txt", new byte[0]));
        d.setVisible(true);
        ((JButton) TestFiles.find(d, JButton.class, 1)).doClick();
        return d;
    }

    @Test
    public void startEndsWithTheMessageAndCancelWithout() throws Exception {
        FutureTask message = TestFiles.dismiss(20000, null);
        DownloadDialog d = start();
        String text = (String) message.get();
        // The closing message must name the canonical target path and the byte count, which must
        // be above zero.
        assertTrue(text.indexOf(d.getTargetFile().getCanonicalPath()) >= 0);
        assertTrue(text.indexOf(String.valueOf(d.getBytesDone())) >= 0 && d.getBytesDone() > 0);
        assertTrue(d.getTargetFile().length() > 0);

        d = start();
        ((JButton) TestFiles.find(d, JButton.class, 2)).doClick();
        // Cancel must bring up no message, so the waiter with its shorter 2000 ms limit yields
        // null.
        assertNull(TestFiles.dismiss(2000, null).get());
        assertTrue(d.isAborted() && !d.isDisplayable());
    }
}
