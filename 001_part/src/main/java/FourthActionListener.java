import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthActionListener
  implements ActionListener
{
  final MainFrame owner;

  FourthActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    MainFrame.onRows(this.owner, e);
  }
}
