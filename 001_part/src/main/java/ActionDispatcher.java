/*
 * Listener that passes every action event, along with the MainFrame given at construction, to the
 * static MainFrame.onFilter.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher
    implements ActionListener
{
    final MainFrame target;

    ActionDispatcher(MainFrame mainFrame)
    {
        target = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        MainFrame.onFilter(target, event);
    }
}
