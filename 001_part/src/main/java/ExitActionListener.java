import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener
  implements ActionListener
{
  final MainFrame owner;

  ExitActionListener(MainFrame m)
  {
    this.owner = m;
  }

  public void actionPerformed(ActionEvent e) {
    System.exit(0);
  }
}
