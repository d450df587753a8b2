import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AppContext {
  public static ChoiceItem engine = null;
  public static JPanel toolPanel = null;
  public static HashSet selection = new HashSet();
  public static JFrame mainFrame = null;
  public static JPanel contentPanel = null;
  public static int currentMode = -1;
  public static final int MODE_IDLE = 0;
  public static final int MODE_SINGLE = 1;
  public static final int MODE_STREAM = 4;
  public static final int MODE_BATCH = 2;
  public static final int MODE_QUEUE = 5;
  public static final int MODE_LIST = 3;
  public static final int MODE_RESET = 6;
  public static final int MODE_FILTER = 7;
  public static final int MODE_EXPORT = 8;
  public static final int MODE_IMPORT = 9;
  public static final int MODE_SYNC = 10;
  public static int transferMode = -808911;
  public static int sequence = 0;
}
