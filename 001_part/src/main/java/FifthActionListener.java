import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FifthActionListener
  implements ActionListener
{
  final MainFrame owner;

  FifthActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    MainFrame.onUnload(this.owner, e);
  }
}
