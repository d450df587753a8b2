/*
 * Captures written output into a list supplied by the caller, adding one String entry per write
 * call rather than one per line.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ListOutputStream
        extends OutputStream {

    private ArrayList lines = null;

    public ListOutputStream(ArrayList lines) {
        this.lines = lines;
    }

    @Override
    public void write(int b) throws IOException {
        // The byte is cast straight to a char, so 65 becomes "A".
        this.lines.add(String.valueOf((char) b));
    }

    @Override
    public void write(byte[] buf) throws IOException {
        this.lines.add(new String(buf));
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        this.lines.add(new String(buf, off, len));
    }
}
