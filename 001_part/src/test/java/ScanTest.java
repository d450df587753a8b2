import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.ByteBuffer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The block-size scan from the log window to the file queue: a full scan, single pass, and a stop
 */
public class ScanTest
{
    private String message;

    // blocks of the size; the block at header states the size, the ones before it are free
    private String file(String name, int size, int blocks, int header) throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(size * blocks);
        // Object id 0 and total 0; only the block size is meant to match.
        TestFiles.header(buf, size * header, 1, 0, 0, size, 0);
        return TestFiles.write(name, buf.array());
    }

    private LogDialog newLog(boolean singlePass) throws Exception {
        // a.dat is 3 blocks of 2048 with its header first. b.dat is 3 blocks of 8192 with its
        // header second. odd.dat is 5000 bytes, a whole number of no size tried.
        String[] names = {file("a.dat", 2048, 3, 0), file("b.dat", 8192, 3, 1), file("odd.dat", 5000, 1, 0)};
        // Statics shared by all scans, reset so each test starts fresh.
        FileListDialog.singlePass = singlePass;
        Config.scanFinished = false;
        Environment.scanResult = null;
        SwingUtilities.invokeAndWait(() -> AppContext.mainFrame = new MainFrame());
        Browser.open(names);
        return new LogDialog(new FileListDialog((JFrame) AppContext.mainFrame), names);
    }

    // runs the scan until the queue shows (closing the closing message); answers the queue's "file=size" rows
    private String run(LogDialog log) throws Exception {
        LogDialog.start(log);
        final Component[] queue = new Component[1];
        // At most 1200 polls of 100 ms, about two minutes.
        for (int n = 0; n < 1200 && queue[0] == null; n++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JDialog w = TestFiles.dialog(JOptionPane.class);
                if (w != null) {
                    // message stays null when no closing message appears.
                    message = (String) ((JOptionPane) TestFiles.find(w, JOptionPane.class, 0)).getMessage();
                    w.dispose();
                }
                queue[0] = TestFiles.find(((JFrame) AppContext.mainFrame).getContentPane(), FileQueuePanel.class, 0);
            });
        }
        assertNotNull(queue[0]);
        assertTrue(Config.scanFinished);
        // Once the queue shows, the log and its owner are both closed.
        assertFalse(log.isVisible() || log.getOwner().isVisible());
        JTable table = (JTable) TestFiles.find((Container) queue[0], JTable.class, 0);
        String rows = "";
        for (int r = 0; r < table.getRowCount(); r++) {
            rows += new File((String) table.getValueAt(r, 0)).getName() + "=" + table.getValueAt(r, 1) + " ";
        }
        // Each queue row comes from one entry of the scan result.
        assertEquals(table.getRowCount(), ((java.util.ArrayList) Environment.scanResult).size());
        return rows;
    }

    @Test
    public void scanListsEachFileWithItsOwnSize() throws Exception {
        LogDialog log = newLog(false);
        // b.dat is also a whole number of 2048- and 4096-byte blocks, but only its 8192 header
        // matches.
        assertEquals("a.dat=2048 b.dat=8192 ", run(log));
        assertEquals("Scan finished: 2 files found", message);
        String text = LogDialog.getEntries(log).toString();
        assertTrue(text.contains("odd.dat: 5000 bytes is not a whole number of 16384-byte blocks"));
        assertTrue(text.contains("b.dat: no header block states 4096-byte blocks"));
        assertTrue(LogDialog.getTextArea(log).getText().startsWith("Scan started\nBlock size 2048: checking file lengths\n"));
    }

    @Test
    public void singlePassTriesOnlyTheFirstSize() throws Exception {
        LogDialog log = newLog(true);
        // Only 2048 is tried, so only a.dat is found.
        assertEquals("a.dat=2048 ", run(log));
        // In single pass no closing message is shown.
        assertNull(message);
        String text = LogDialog.getEntries(log).toString();
        assertTrue(text.contains("Block size 2048") && !text.contains("Block size 4096"));
    }

    @Test
    public void stopHandsOnWhatWasFound() throws Exception {
        LogDialog log = newLog(false);
        FileScanner worker = LogDialog.getWorker(log);
        worker.setSource(Browser.getCurrent());
        worker.setNames(LogDialog.getNames(log));
        assertTrue(worker.check(2048) && worker.verify(2048));
        // The 2048 step is run by hand, so the stop comes after one size has been committed.
        worker.commit(2048);
        LogDialog.handleStop(log, null);
        // After the stop, check fails for any further size.
        assertFalse(worker.check(8192));
        assertEquals("a.dat=2048 ", run(log));
        assertNull(message);
        assertFalse(LogDialog.getEntries(log).toString().contains("Checking header blocks"));
    }
}
