import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// start button of DownloadDialog
class StartDownloadListener
  implements ActionListener
{
  final DownloadDialog owner;

  /**
   * The dialog whose start handler every click calls.
   */
  StartDownloadListener(DownloadDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    DownloadDialog.handleStart(this.owner, e);
  }
}
