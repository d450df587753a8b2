import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The scan's source: the listed files, opened for reading while the scan runs
 */
class Browser
{
    private static RandomAccessFile[] files = null;

    // opens the files (closing the ones of an earlier scan)
    static void open(String[] names) throws IOException
    {
        // Closing first means a new scan never leaves the earlier scan's files open.
        close();
        files = new RandomAccessFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new RandomAccessFile(names[i], "r");
        }
    }

    static Object getCurrent()
    {
        return files;
    }

    // after the scan, and at exit
    static void close()
    {
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            try {
                if (files[i] != null) files[i].close();
            }
            catch (IOException ex) {}
        }
        // Null again, so a second close, or one before any open, does nothing.
        files = null;
    }
}
