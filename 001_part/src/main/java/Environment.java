/**
 * What the scan found, and the unload settings
 */
class Environment
{
    static Object scanResult = null;

    // 1: a first line with the column names
    static int primarySetting = 0;
    // 2: the rows of the key entries are left out
    static int secondarySetting = 0;

    /**
     * Both settings start at 0 and are plain static fields, read without locking.
     */
    static int getPrimarySetting()
    {
        return primarySetting;
    }

    static int getSecondarySetting()
    {
        return secondarySetting;
    }
}
