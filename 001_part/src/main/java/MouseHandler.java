import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The file queue table's mouse: a shift-click in the check column sets the selected rows alike
 */
class MouseHandler
  extends MouseAdapter
{
  final FileQueuePanel owner;

  MouseHandler(FileQueuePanel panel) { this.owner = panel; }

  public void mouseReleased(MouseEvent e) {
    // Every release goes to the panel, which applies the shift and column test.
    FileQueuePanel.callToggleRangeCheck(this.owner, e);
  }
}
