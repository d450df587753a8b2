import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
    implements ActionListener
{
    final FilterBrowser target;

    ActionForwarder(FilterBrowser browser)
    {
        target = browser;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        FilterBrowser.onAction(target, event);
    }
}
