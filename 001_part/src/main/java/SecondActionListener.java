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
    MainFrame.onScan(this.owner, e);
  }
}
