import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block-size scan from the log window to the file queue: a full scan, single pass, and a stop
 */
public class ScanTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String message;

    // blocks of the size; the block at header states the size, the ones before it are free
    private String file(String name, int size, int blocks, int header) throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(size * blocks);
        buf.put(size * header, (byte) 1);
        buf.putInt(size * header + 32 + 28, size);
        File f = tmp.newFile(name);
        Files.write(f.toPath(), buf.array());
        return f.getPath();
    }

    private LogDialog newLog(boolean singlePass) throws Exception {
        String[] names = {file("a.dat", 2048, 3, 0), file("b.dat", 8192, 3, 1), file("odd.dat", 5000, 1, 0)};
        FileListDialog.singlePass = singlePass;
        Config.scanFinished = false;
        Environment.scanResult = null;
        SwingUtilities.invokeAndWait(() -> AppContext.mainFrame = new MainFrame());
        Browser.open(names);
        return new LogDialog(new FileListDialog((JFrame) AppContext.mainFrame), names);
    }

    private static Component find(Container container, Class type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return child;
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    // runs the scan until the queue shows (closing the closing message); answers the queue's "file=size" rows
    private String run(LogDialog log) throws Exception {
        LogDialog.start(log);
        final Component[] queue = new Component[1];
        for (int n = 0; n < 1200 && queue[0] == null; n++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null) {
                        message = (String) ((JOptionPane) find((JDialog) w, JOptionPane.class)).getMessage();
                        w.dispose();
                    }
                }
                queue[0] = find(((JFrame) AppContext.mainFrame).getContentPane(), FileQueuePanel.class);
            });
        }
        assertNotNull(queue[0]);
        assertTrue(Config.scanFinished);
        assertFalse(log.isVisible() || log.getOwner().isVisible());
        JTable table = (JTable) find((Container) queue[0], JTable.class);
        String rows = "";
        for (int r = 0; r < table.getRowCount(); r++) {
            rows += new File((String) table.getValueAt(r, 0)).getName() + "=" + table.getValueAt(r, 1) + " ";
        }
        assertEquals(table.getRowCount(), ((java.util.ArrayList) Environment.scanResult).size());
        return rows;
    }

    @Test
    public void scanListsEachFileWithItsOwnSize() throws Exception {
        LogDialog log = newLog(false);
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
        assertEquals("a.dat=2048 ", run(log));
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
        worker.commit(2048);
        LogDialog.dispatchCancel(log, null);
        assertFalse(worker.check(8192));
        assertEquals("a.dat=2048 ", run(log));
        assertNull(message);
        assertFalse(LogDialog.getEntries(log).toString().contains("Checking header blocks"));
    }
}
