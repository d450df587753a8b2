import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener
  implements ActionListener
{
  final DownloadDialog owner;

  OwnerActionListener(DownloadDialog dialog)
  {
    this.owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.dispatchCancel(e);
  }
}
