import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class MainFrameTest {

    private static Component find(Container container, Class type) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // a data file of 8192-byte blocks: one header block for each object id
    private static String dataFile(long[] objectIds) throws Exception {
        File file = File.createTempFile("objects", ".dat");
        file.deleteOnExit();
        ByteBuffer blocks = ByteBuffer.allocate(8192 * objectIds.length).order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < objectIds.length; i++) {
            int base = 8192 * i;
            blocks.put(base, (byte) 1);
            blocks.putInt(base + 4, (int) objectIds[i]);
            blocks.putInt(base + 32 + 16, 8192);
            blocks.putInt(base + 32 + 28, 8192);
            blocks.putInt(base + 32 + 36, -1);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(blocks.array());
        out.close();
        return file.getPath();
    }

    private static int objectNodes(TreeModel model, Object node) {
        int count = ((TreeElement) node).getType() == TreeElement.OBJECT ? 1 : 0;
        for (int i = 0; i < model.getChildCount(node); i++) count += objectNodes(model, model.getChild(node, i));
        return count;
    }

    private static ChoiceItem importFile(long[] objectIds) throws Exception {
        ChoiceItem engine = new ChoiceItem(new String[]{dataFile(objectIds)}, new int[]{8192}, new int[]{3}, ByteOrder.BIG_ENDIAN);
        assertTrue(engine.isReady());
        assertTrue(engine.importBlocks());
        return engine;
    }

    @Test
    public void startShowsTheMainWindowWithItsTreeAndContentArea() throws Exception {
        AppContext.engine = null;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { new AppMain().start(); } });
        MainFrame frame = (MainFrame) AppContext.mainFrame;
        assertTrue(frame.isVisible());
        assertTrue(find(frame.getContentPane(), JTree.class) != null);
        assertSame(AppContext.contentPanel, find(frame.getContentPane(), ContentSwitchPanel.class));
        frame.dispose();
    }

    @Test
    public void filterKeepsOnlyMatchingNodes() throws Exception {
        AppContext.engine = importFile(new long[]{7, 12});
        final MainFrame frame = new MainFrame();
        final JTextField filter = (JTextField) find(frame.getContentPane(), JTextField.class);
        JTree tree = (JTree) find(frame.getContentPane(), JTree.class);
        assertEquals(2, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { filter.setText("Object 12"); filter.postActionEvent(); } });
        assertEquals(1, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { filter.setText(""); MainFrame.onAction(frame, null); } });
        assertEquals(2, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        frame.dispose();
        AppContext.engine.close();
    }

    @Test
    public void exitHookClosesTheOpenEngine() throws Exception {
        AppContext.engine = importFile(new long[]{5});
        assertEquals((3L << 24) + 5, AppContext.engine.lookupRowId(5, 3));
        new CleanupThread(new AppMain()).run();
        assertEquals(-1, AppContext.engine.lookupRowId(5, 3));
    }
}
