import java.nio.ByteOrder;

/**
 * Settings of the program, and of one file queue
 */
class Config
{
    // the code's own guards, never set
    static int flowFlag = 0;
    /**
     * Zero here; the guards take effect only when set to something else.
     */
    static int debugLevel = 0;
    static int TEST = 0;

    static boolean scanFinished = false;
    static boolean resultsUpdated = false;
    static boolean entriesPending = false;

    private int mode;
    private String description;

    Config(int mode, String description)
    {
        this.mode = mode;
        this.description = description;
    }

    int getMode()
    {
        return mode;
    }

    // byte order of the data files
    ByteOrder getByteOrder()
    {
        // Fixed: every queue reads its data files big-endian.
        return ByteOrder.BIG_ENDIAN;
    }

    String getDescription()
    {
        return description;
    }

    // closing line of the unload message
    static String getInfoText()
    {
        // The same text for every queue.
        return "Unload finished.";
    }
}
