/**
 * Start of the program: the exit hook and the main window
 */
public class AppMain
{
    public static void main(String[] args)
    {
        new AppMain().start();
    }

    void start()
    {
        // Registered before the window opens, so an exit from any point runs the cleanup.
        Runtime.getRuntime().addShutdownHook(new CleanupThread(this));

        MainFrame frame = new MainFrame();
        AppContext.mainFrame = frame;
        frame.setVisible(true);
    }
}
