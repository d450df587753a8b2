import javax.swing.JFrame;

/**
 * SKELETON: the main window; written by the lead
 */
public class MainFrame extends JFrame
{
    // puts the file queue in the window: mode 0 empty, mode 3 / 4 with the scan's entries (activate())
    static void showQueue(MainFrame frame, Config settings) { }

    // puts the tree and content area back in the window, the tree rebuilt from the engine's store
    static void showMain(MainFrame frame) { }

    static void onFirstAction(MainFrame frame, java.awt.event.ActionEvent e) { }
    static void onSecondAction(MainFrame frame, java.awt.event.ActionEvent e) { }
    static void onThirdAction(MainFrame frame, java.awt.event.ActionEvent e) { }
    static void onFourthAction(MainFrame frame, java.awt.event.ActionEvent e) { }
    static void onFifthAction(MainFrame frame, java.awt.event.ActionEvent e) { }
    static void onAction(MainFrame frame, java.awt.event.ActionEvent e) { }
}
