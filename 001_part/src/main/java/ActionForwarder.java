/*
 * Action listener that forwards each event, with its stored MainFrame, to the static
 * MainFrame.onFilter and does nothing else.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
    implements ActionListener
{
    final MainFrame target;

    ActionForwarder(MainFrame mainFrame)
    {
        target = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        MainFrame.onFilter(target, event);
    }
}
