import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The scan's worker: tries each block size on the files and keeps the ones that fit
 */
class FileScanner
{
    // the last scan's QueueEntry list
    private static ArrayList entries = new ArrayList();

    private final LogDialog owner;
    private RandomAccessFile[] files;
    private String[] names;
    // per file: passed the check / the verify at the current size, committed at some size
    private boolean[] checked;
    private boolean[] verified;
    private boolean[] committed;
    private ArrayList checkErrors = new ArrayList();
    private ArrayList verifyErrors = new ArrayList();

    FileScanner(LogDialog owner)
    {
        this.owner = owner;
        // Each new scanner starts a fresh static list, so getEntries answers only the latest
        // scan's entries.
        entries = new ArrayList();
    }

    static ArrayList getEntries()
    {
        return entries;
    }

    void setSource(Object source)
    {
        // Must be the RandomAccessFile array opened for the same names, index for index; anything
        // else fails this cast.
        files = (RandomAccessFile[]) source;
    }

    void setNames(String[] names)
    {
        this.names = names;
        // The flag arrays are sized by the names, so setNames must come before check, verify and
        // commit.
        checked = new boolean[names.length];
        verified = new boolean[names.length];
        committed = new boolean[names.length];
    }

    int[] getBlockSizes()
    {
        // Ascending; a file committed at one size is skipped at every later size.
        return new int[] {2048, 4096, 8192, 16384, 32768};
    }

    // a file passes when its length is a whole number of blocks; false once a stop is requested
    boolean check(int size)
    {
        checkErrors.clear();
        boolean passed = false;
        for (int i = 0; i < names.length; i++) {
            checked[i] = false;
            // A committed file, or any file once a stop is asked, stays unchecked without an
            // error, so verify skips it too.
            if (committed[i] || LogDialog.isStopRequested(owner)) continue;
            try {
                long length = files[i].length();
                // Example: 12288 bytes passes at 4096 (3 blocks) but fails at 8192, leaving 4096
                // over.
                checked[i] = length % size == 0;
                if (!checked[i]) {
                    checkErrors.add(new Issue(names[i] + ": " + length + " bytes is not a whole number of " + size + "-byte blocks"));
                }
            }
            catch (IOException ex) {
                checkErrors.add(new Issue(names[i] + ": " + ex.getMessage()));
            }
            // True when at least one file passed; a file whose length cannot be read counts as
            // failed.
            passed |= checked[i];
        }
        return passed;
    }

    ArrayList getCheckErrors()
    {
        return checkErrors;
    }

    // a checked file passes when its header block states this size; false once a stop is requested
    boolean verify(int size)
    {
        verifyErrors.clear();
        boolean passed = false;
        // One buffer of the size under test is reused for every file.
        byte[] block = new byte[size];
        for (int i = 0; i < names.length; i++) {
            verified[i] = false;
            if (!checked[i] || LogDialog.isStopRequested(owner)) continue;
            try {
                verified[i] = statesSize(files[i], block);
                if (!verified[i]) {
                    verifyErrors.add(new Issue(names[i] + ": no header block states " + size + "-byte blocks"));
                }
            }
            catch (IOException ex) {
                verifyErrors.add(new Issue(names[i] + ": " + ex.getMessage()));
            }
            passed |= verified[i];
        }
        return passed;
    }

    // the first block that is not all zeros: byte 0 is 0 or 1, the big-endian u32 at 32+28 is the block size
    private static boolean statesSize(RandomAccessFile file, byte[] block) throws IOException
    {
        // Reads whole blocks from offset 0; verify only reaches files that check found to be whole
        // blocks long, so readFully finds no short last block.
        for (long pos = 0; pos < file.length(); pos += block.length) {
            file.seek(pos);
            file.readFully(block);
            int n = 0;
            while (n < block.length && block[n] == 0) n++;
            // All-zero blocks are skipped; a file of only zeros fails.
            if (n == block.length) continue;
            // Only the first non-zero block decides. Offset 60 is read big-endian, ByteBuffer's
            // default; for 8192 the bytes must be 00 00 20 00.
            return (block[0] == 0 || block[0] == 1) && ByteBuffer.wrap(block).getInt(32 + 28) == block.length;
        }
        return false;
    }

    ArrayList getVerifyErrors()
    {
        return verifyErrors;
    }

    // lists each file that passed both steps at this size; it is not tried again
    void commit(int size)
    {
        for (int i = 0; i < names.length; i++) {
            if (verified[i]) {
                // A committed file is never checked again, so verified stays false for it and it
                // is entered only once.
                entries.add(new QueueEntry(names[i], size));
                committed[i] = true;
            }
        }
    }

    Object getResult()
    {
        // A copy, so later commits do not change a list already handed out.
        return new ArrayList(entries);
    }

    void close()
    {
        Browser.close();
    }
}
