import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class MainFrameTest {

    // a data file of 8192-byte blocks: one header block for each object id
    private static String dataFile(long[] objectIds) throws Exception {
        // One 8192-byte block for each object.
        ByteBuffer blocks = ByteBuffer.allocate(8192 * objectIds.length);
        for (int i = 0; i < objectIds.length; i++) {
            // Each header states a total of one block and no index root.
            TestFiles.header(blocks, 8192 * i, 1, (int) objectIds[i], 8192, 8192, -1);
        }
        return TestFiles.write("objects.dat", blocks.array());
    }

    private static int objectNodes(TreeModel model, Object node) {
        // Counts OBJECT nodes at any depth. The root and the data file nodes do not count.
        int count = ((TreeElement) node).getType() == TreeElement.OBJECT ? 1 : 0;
        for (int i = 0; i < model.getChildCount(node); i++) count += objectNodes(model, model.getChild(node, i));
        return count;
    }

    private static ChoiceItem importFile(long[] objectIds) throws Exception {
        // File number 3, which the key check in exitHookClosesTheOpenEngine expects.
        ChoiceItem engine = new ChoiceItem(new String[]{dataFile(objectIds)}, new int[]{8192}, new int[]{3}, ByteOrder.BIG_ENDIAN);
        assertTrue(engine.isReady());
        assertTrue(engine.importBlocks());
        return engine;
    }

    @Test
    public void startShowsTheMainWindowWithItsTreeAndContentArea() throws Exception {
        AppContext.engine = null;
        // start builds Swing windows, so it runs on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { new AppMain().start(); } });
        MainFrame frame = (MainFrame) AppContext.mainFrame;
        assertTrue(frame.isVisible());
        assertTrue(TestFiles.find(frame.getContentPane(), JTree.class, 0) != null);
        // AppContext.contentPanel must be the ContentSwitchPanel found inside the frame.
        assertSame(AppContext.contentPanel, TestFiles.find(frame.getContentPane(), ContentSwitchPanel.class, 0));
        frame.dispose();
    }

    @Test
    public void filterKeepsOnlyMatchingNodes() throws Exception {
        AppContext.engine = importFile(new long[]{7, 12});
        final MainFrame frame = new MainFrame();
        final JTextField filter = (JTextField) TestFiles.find(frame.getContentPane(), JTextField.class, 0);
        JTree tree = (JTree) TestFiles.find(frame.getContentPane(), JTree.class, 0);
        assertEquals(2, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        // postActionEvent fires the field's action as Enter would, which applies the filter to the
        // tree.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { filter.setText("Object 12"); filter.postActionEvent(); } });
        assertEquals(1, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        // Calling onFilter directly with empty text brings every object node back.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { filter.setText(""); MainFrame.onFilter(frame, null); } });
        assertEquals(2, objectNodes(tree.getModel(), tree.getModel().getRoot()));
        frame.dispose();
        AppContext.engine.close();
    }

    @Test
    public void exitHookClosesTheOpenEngine() throws Exception {
        AppContext.engine = importFile(new long[]{5});
        // (3 << 24) + 5 = 50331653 while the engine is open.
        assertEquals((3L << 24) + 5, AppContext.engine.lookupObjectKey(5, 3));
        // run is called on this thread, not as a shutdown hook at exit.
        new CleanupThread(new AppMain()).run();
        // The same engine object now answers -1 for an object it knew before.
        assertEquals(-1, AppContext.engine.lookupObjectKey(5, 3));
    }
}
