import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionListener
  implements ActionListener
{
  final MainFrame owner;

  FirstActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    MainFrame.onOpenFiles(this.owner, e);
  }
}
