/*
 * Passes each click of the dialog's browse button, with its event, to DownloadDialog.handleBrowse
 * for the dialog it was built with.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// browse button of DownloadDialog
class BrowseTargetListener
  implements ActionListener
{
  final DownloadDialog owner;

  BrowseTargetListener(DownloadDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    DownloadDialog.handleBrowse(this.owner, e);
  }
}
