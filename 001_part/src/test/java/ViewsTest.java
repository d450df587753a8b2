import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
        File file = File.createTempFile("views", ".dat");
        file.deleteOnExit();
        ByteBuffer b = ByteBuffer.allocate(8192);
        b.putInt(4, 7);
        b.putInt(32, 1);
        b.putInt(32 + 16, 8192);
        b.putInt(32 + 28, 8192);
        b.put(32 + 33, (byte) 1);
        b.put(32 + 34, (byte) 2);
        b.put(32 + 35, (byte) 2);
        b.putInt(32 + 36, 5);
        b.putShort(32 + 60, (short) 3);
        b.putShort(32 + 62, (short) 2);
        for (int i = 0; i < 3; i++) {
            b.putInt(32 + 1184 + 8 * i, 100 + i);
            b.putShort(32 + 1188 + 8 * i, (short) (i + 1));
            b.put(32 + 1190 + 8 * i, (byte) 2);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(b.array());
        out.close();
        dataPath = file.getPath();
        AppContext.engine = new ChoiceItem(new String[]{dataPath}, new int[]{8192}, new int[]{0}, ByteOrder.BIG_ENDIAN);
        assertTrue(AppContext.engine.isReady());
        assertTrue(AppContext.engine.importBlocks());
    }

    static Component find(Container c, Class type, int nth) {
        ArrayList all = new ArrayList();
        collect(c, type, all);
        return nth < all.size() ? (Component) all.get(nth) : null;
    }

    static void collect(Container c, Class type, ArrayList all) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (type.isInstance(c.getComponent(i))) all.add(c.getComponent(i));
            if (c.getComponent(i) instanceof Container) collect((Container) c.getComponent(i), type, all);
        }
    }

    // closes the next modal dialog from another thread; join() then gives its text (null: none came)
    static class Dismisser extends Thread {
        String text;
        final long wait;
        Dismisser(long wait) { this.wait = wait; setDaemon(true); start(); }
        public void run() {
            for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end; ) {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof JDialog && windows[i].isShowing() && ((JDialog) windows[i]).isModal()) {
                        JOptionPane pane = (JOptionPane) find((JDialog) windows[i], JOptionPane.class, 0);
                        text = pane != null ? String.valueOf(pane.getMessage())
                                            : ((JTextArea) find((JDialog) windows[i], JTextArea.class, 0)).getText();
                        windows[i].dispose();
                        return;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }
        String result() throws InterruptedException { join(); return text; }
    }

    @Test
    public void detailsOfAnObjectAndTheMissingObjectWarning() throws Exception {
        ContentSwitchPanel content = new ContentSwitchPanel();
        content.showReportView(7, 0);
        for (int i = 0; i < 3; i++) {
            JTable table = (JTable) find(content, JTable.class, i);
            assertTrue(table.isVisible() && table.getRowCount() > 0);
        }
        assertTrue(((JTextArea) find(content, JTextArea.class, 0)).getText().length() > 0);

        Dismisser warning = new Dismisser(20000);
        content.showReportView(99, 0);
        assertTrue(warning.result() != null);
        assertEquals(0, ((JTable) find(content, JTable.class, 0)).getModel().getColumnCount());
    }

    @Test
    public void rowTableClickShowsTheStoredValue() throws Exception {
        File rows = File.createTempFile("rows", ".txt");
        AppContext.engine.setTargetPath(rows.getPath());
        AppContext.engine.downloadItem(0, 7, -1, "Object 7", dataPath, true, null, null, null);
        String line = new String(Files.readAllBytes(rows.toPath())).split("\n")[0];
        String[] names = new String[line.length()];
        Arrays.fill(names, "c");
        ContentSwitchPanel content = new ContentSwitchPanel();
        content.showTableView(rows.getPath(), names, "", "");
        assertFalse(rows.exists());
        JTable table = (JTable) find(content, JTable.class, 0);
        assertEquals(3, table.getRowCount());
        int c = 1;
        while (!table.isCellEditable(0, c)) c++;
        table.changeSelection(0, c, false, false);
        Rectangle cell = table.getCellRect(0, c, false);
        Dismisser dialog = new Dismisser(20000);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
        assertEquals(String.valueOf(line.charAt(c)), dialog.result());
        assertEquals(c + 1, AppState.clickedColumn);
    }

    static String unload(DownloadDialog d) throws Exception {
        d.targetFile = File.createTempFile("unload", ".txt");
        d.targetFile.deleteOnExit();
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
        d.mediaUrl = dataPath;
        d.objectName = "7";
        assertTrue(unload(d).startsWith("\""));

        d.fileList = new ArrayList();
        d.objectList = new ArrayList();
        d.fileList.add(new Long(0));
        d.objectList.add(new Long(7));
        assertTrue(unload(d).startsWith("\""));

        File format = File.createTempFile("format", ".txt");
        format.deleteOnExit();
        Files.write(format.toPath(), "7\n\nab\ncd\n\n".getBytes());
        d.mode = 1;
        AppContext.transferMode = 1;
        d.urlString = format.getPath();
        assertTrue(unload(d).startsWith("\""));

        AppContext.transferMode = 2;
        d.info = node;
        assertTrue(unload(d).startsWith("\""));
        d.dispose();
    }

    // fills the dialog's one-object way and presses Start
    static DownloadDialog start() throws Exception {
        DownloadDialog d = new DownloadDialog(null, null);
        File target = File.createTempFile("unload", ".txt");
        target.deleteOnExit();
        ((JTextField) find(d, JTextField.class, 0)).setText(dataPath);
        ((JTextField) find(d, JTextField.class, 3)).setText(target.getPath());
        d.setVisible(true);
        ((JButton) find(d, JButton.class, 1)).doClick();
        return d;
    }

    @Test
    public void startEndsWithTheMessageAndCancelWithout() throws Exception {
        Dismisser message = new Dismisser(20000);
        DownloadDialog d = start();
        String text = message.result();
        assertTrue(text.indexOf(d.getTargetFile().getCanonicalPath()) >= 0);
        assertTrue(text.indexOf(String.valueOf(d.getBytesDone())) >= 0 && d.getBytesDone() > 0);
        assertTrue(d.getTargetFile().length() > 0);

        d = start();
        ((JButton) find(d, JButton.class, 2)).doClick();
        assertNull(new Dismisser(2000).result());
        assertTrue(d.isAborted() && !d.isDisplayable());
    }
}
