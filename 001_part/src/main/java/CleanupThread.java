/**
 * Thread that, when run, closes AppContext.engine if it is set and otherwise calls
 * Browser.close(), ignoring any exception so that ShutdownTasks.runAll() still runs afterwards,
 * and then prints one message string; that string is built once at class load, and the AppMain
 * passed in is kept in host.
 */
class CleanupThread extends Thread
{
    final AppMain host;

    private static final String strings;

    //string constant is stored XOR-masked
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Masks cycle by position mod 5, so position 7 uses 7 % 5 = 2 and gets mask 47.
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        strings = new String(chars).intern();
    }

    CleanupThread (AppMain owner)
    {
        host = owner;
    }

    @Override
    public void run ()
    {
        try {
            if (null != AppContext.engine) {
                AppContext.engine.close();
            }
            else {
                Browser.close();
            }
        }
        catch (Exception ex) {}

        ShutdownTasks.runAll();

        System.out.println(strings);
    }
}
