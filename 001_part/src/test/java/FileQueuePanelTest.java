import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

/**
 * The file queue as MainFrame sets it up: start imports, a list file, and the warnings of start
 */
public class FileQueuePanelTest
{
  private JFrame frame;
  private FileQueuePanel panel;
  private DefaultTableModel model;

  private void open(int mode) throws Exception {
    // All the setup runs on the event thread, where Swing components are built.
    SwingUtilities.invokeAndWait(() -> {
      // The static state is reset, because a test may open a second panel after disposing the
      // first.
      AppContext.engine = null;
      AppContext.mainFrame = new MainFrame();
      frame = new JFrame();
      panel = new FileQueuePanel();
      panel.setMainPanel(new JPanel());
      panel.setOwnerFrame(frame);
      panel.setSettings(new Config(mode, "test queue"));
      panel.resetState();
      if (mode == 3) {
        // Set before activate runs.
        Config.entriesPending = true;
        panel.activate();
      }
      frame.getContentPane().add(panel);
      frame.pack();
      frame.setVisible(true);
      // The first JTable in the panel is the queue. start reads the rows added to its model.
      model = (DefaultTableModel) ((JTable) TestFiles.find(panel, JTable.class, 0)).getModel();
    });
  }

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
    // Only a start that got far enough left an engine to close.
    if (AppContext.engine != null) {
      AppContext.engine.close();
    }
  }

  // a file of 8192-byte blocks: a segment header (when objectId > 0) followed by free blocks
  private File dataFile(String name, int objectId, int length) throws Exception {
    ByteBuffer b = ByteBuffer.allocate(length);
    // With object id 0 the file holds only free blocks. A length that is not a multiple of 8192
    // leaves a part block.
    if (objectId > 0) TestFiles.header(b, 0, 0, objectId, length, 8192, -1);
    return new File(TestFiles.write(name, b.array()));
  }

  private void addRow(File f, int fileNumber, Boolean use) throws Exception {
    Object[] row = { f.getAbsolutePath(), 8192, fileNumber, null, null, use };
    // With no use flag the row has 5 values, and the model pads the sixth cell with null.
    SwingUtilities.invokeAndWait(() -> model.addRow(use == null ? new Object[] { row[0], row[1], row[2], null, null } : row));
  }

  // runs start (or load list) on the event thread while another thread answers the modal dialog
  // it opens: approves the chooser with the given file, or closes the warning; true when one came
  private boolean runAnswering(Runnable action, File choice) throws Exception {
    // The answering thread must start first, since the modal dialog holds invokeAndWait until it
    // is closed.
    FutureTask answer = TestFiles.dismiss(10000, choice);
    SwingUtilities.invokeAndWait(action);
    // Waits for the answering thread; null means no dialog came within 10 s.
    return answer.get() != null;
  }

  @Test(timeout = 60000)
  public void startImportsTwoFilesAndFillsTheLog() throws Exception {
    open(0);
    File first = dataFile("first.dat", 101, 2 * 8192);
    File second = dataFile("second.dat", 202, 2 * 8192);
    addRow(first, 1, null);
    addRow(second, 2, null);
    SwingUtilities.invokeAndWait(() -> FileQueuePanel.callStartProcessing(panel, null));
    // The timer stops on the tick that sees the runner finished.
    while (FileQueuePanel.getProgressTimer(panel).isRunning()) {
      Thread.sleep(50);
    }
    SwingUtilities.invokeAndWait(() -> { });                  // the last tick's moves are done
    assertTrue(AppContext.engine.isReady());
    assertEquals(2, AppContext.engine.getObjects().size());
    String log = FileQueuePanel.getLogArea(panel).getText();
    assertTrue(log, log.startsWith("Import started.") && log.contains("Import finished."));
    assertTrue(FileQueuePanel.getPendingItems(panel).isEmpty());
  }

  @Test(timeout = 60000)
  public void listFileAddsOnlyItsGoodLines() throws Exception {
    open(0);
    File good = dataFile("good.dat", 0, 8192);
    File list = new File(TestFiles.write("queue.txt", ("\"" + new File(good.getParentFile(), "missing.dat") + "\"\n"
        + "\"" + good.getAbsolutePath() + "\n"
        + "\n\"" + good.getAbsolutePath() + "\"\n").getBytes()));
    assertTrue(runAnswering(() -> FileQueuePanel.callLoadListFile(panel, null), list));
    // Only the last line is added. The missing file, the line without a closing quote and the
    // blank line are all dropped.
    assertEquals(1, model.getRowCount());
    assertEquals(good.getAbsolutePath(), model.getValueAt(0, 0));
    assertEquals(8192, model.getValueAt(0, 1));
    assertEquals(0, model.getValueAt(0, 2));
    assertNull(model.getValueAt(0, 3));
  }

  private void assertWarnedAndStayed() throws Exception {
    assertTrue(runAnswering(() -> FileQueuePanel.callStartProcessing(panel, null), null));
    assertTrue(AppContext.engine == null || !AppContext.engine.isReady());
    // Start did not switch the frame away from the panel.
    assertSame(frame.getContentPane(), panel.getParent());
    // No import ran, so nothing reached the log.
    assertTrue(FileQueuePanel.getLogArea(panel).getText().isEmpty());
  }

  @Test(timeout = 60000)
  public void startWarnsAndStopsBeforeAnEngineRuns() throws Exception {
    open(0);
    assertWarnedAndStayed();                                   // no rows
    addRow(dataFile("part.dat", 5, 8192 + 100), 0, null);
    assertWarnedAndStayed();                                   // not whole blocks: engine not ready
    // Clears the rows so the next start sees only free.dat.
    SwingUtilities.invokeAndWait(() -> model.setRowCount(0));
    addRow(dataFile("free.dat", 0, 2 * 8192), 0, null);
    assertWarnedAndStayed();                                   // only free blocks: no result
    // free.dat is a whole number of blocks, yet no engine is left set once start finds no result.
    assertNull(AppContext.engine);
    // Disposed before open makes a new frame.
    frame.dispose();

    open(3);
    // Boolean.FALSE gives a row with its use box unchecked.
    addRow(dataFile("unchecked.dat", 7, 8192), 0, Boolean.FALSE);
    assertWarnedAndStayed();                                   // checked mode, no row checked
    assertNull(AppContext.engine);
  }
}
