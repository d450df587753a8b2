import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondActionListener
  implements ActionListener
{
  final MainFrame owner;

  SecondActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    MainFrame.onSecondAction(this.owner, e);
  }
}
