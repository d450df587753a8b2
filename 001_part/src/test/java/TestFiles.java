import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * What the tests share: data files of blocks, finding components, and answering modal dialogs
 */
class TestFiles {

    // a segment header block at "at" (big-endian): byte 0, object id, total bytes, block size, index root (-1: none)
    static void header(ByteBuffer b, int at, int first, int objectId, int total, int block, int indexRoot) {
        b.put(at, (byte) first);
        b.putInt(at + 4, objectId);
        // ByteBuffer writes big-endian unless its order is changed; the tests open the engine
        // BIG_ENDIAN to match.
        b.putInt(at + 32 + 16, total);
        b.putInt(at + 32 + 28, block);
        b.putInt(at + 32 + 36, indexRoot);
    }

    // and its root page, type code, 2 rows and 2 keys per group, and entries: owner 100 + e, entry id e + 1, the type
    static void entries(ByteBuffer b, int at, int root, int type, int entries, int leaves, int entryType) {
        b.putInt(at + 32, root);
        b.put(at + 32 + 33, (byte) type);
        b.put(at + 32 + 34, (byte) 2);
        b.put(at + 32 + 35, (byte) 2);
        b.putShort(at + 32 + 60, (short) entries);
        b.putShort(at + 32 + 62, (short) leaves);
        for (int e = 0; e < entries; e++) {
            // Entry e is 8 bytes at 1184 + 8 * e past the 32 offset. For 3 entries the data ends
            // at byte 1240 of the block, inside 2048.
            int p = at + 32 + 1184 + 8 * e;
            b.putInt(p, 100 + e);
            b.putShort(p + 4, (short) (e + 1));
            b.put(p + 6, (byte) entryType);
        }
    }

    // writes the bytes to a file of the name in a new temp directory, both deleted on exit; gives its path
    static String write(String name, byte[] bytes) throws Exception {
        // A new directory per call, so one test can write the same name twice, like out.txt.
        File dir = Files.createTempDirectory("test").toFile();
        // Registered before the file. Deletion on exit runs in reverse order, so the file goes
        // first and the directory is empty when deleted.
        dir.deleteOnExit();
        File file = new File(dir, name);
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    // the nth component of the type inside the container (depth first), or null
    static Component find(Container c, Class type, int nth) {
        ArrayList all = new ArrayList();
        collect(c, type, all);
        // Gives null when fewer than nth + 1 matches exist.
        return nth < all.size() ? (Component) all.get(nth) : null;
    }

    static void collect(Container c, Class type, ArrayList all) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (type.isInstance(c.getComponent(i))) all.add(c.getComponent(i));
            // A match is searched inside too, so nested matches follow their parent.
            if (c.getComponent(i) instanceof Container) collect((Container) c.getComponent(i), type, all);
        }
    }

    // the showing modal dialog that holds a component of the type, or null
    static JDialog dialog(Class type) {
        for (Window w : Window.getWindows()) {
            // Only showing modal dialogs count. A disposed one is skipped on the next poll.
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && find(w, type, 0) != null) return (JDialog) w;
        }
        return null;
    }

    // answers the next modal dialog from another thread: approves its file chooser with the choice, or closes it;
    // get() then gives its message or text ("" for none), null when none came within wait ms
    static FutureTask dismiss(long wait, File choice) {
        FutureTask answer = new FutureTask(() -> {
            for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // Component.class matches any showing modal dialog.
                JDialog d = dialog(Component.class);
                if (d != null) {
                    JOptionPane pane = (JOptionPane) find(d, JOptionPane.class, 0);
                    JTextArea area = (JTextArea) find(d, JTextArea.class, 0);
                    JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class, 0);
                    if (choice == null) d.dispose();
                    else SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(choice); chooser.approveSelection(); });
                    return pane != null ? String.valueOf(pane.getMessage()) : area != null ? area.getText() : "";
                }
            }
            return null;
        });
        Thread t = new Thread(answer);
        // A daemon, so a thread still waiting does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
        return answer;
    }
}
