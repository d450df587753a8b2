import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
  implements ActionListener
{
  final LogDialog owner;

  PanelActionListener(LogDialog dialog) { this.owner = dialog; }

  public void actionPerformed(ActionEvent e) {
    LogDialog.handleStop(this.owner, e);
  }
}
