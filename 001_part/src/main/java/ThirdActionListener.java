import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdActionListener
  implements ActionListener
{
  final MainFrame owner;

  ThirdActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    MainFrame.onDetails(this.owner, e);
  }
}
