import java.io.BufferedWriter;
import java.io.OutputStream;

/**
 * Cette classe permet de rediriger la sortie sur un objet de la classe <code>BufferedWriter</code>.
 */
class WriterOutputStream
        extends OutputStream {
    /**
     * Une référence à un objet de la classe <code>BufferedWriter</code> vers lequel est redirigée la sortie du programme.
     * Ce champs est privée.
     */
    private BufferedWriter writer = null;

    /**
     * Constructeur de la classe.
     *
     * @param writer Une référence à un objet de la classe <code>BufferedWriter</code> qui recevra la sortie du programme.
     */
    WriterOutputStream(BufferedWriter writer) {
        this.writer = writer;
    }

    /**
     * Envoyer un caractère sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     *
     * @param b Caractère à envoyer sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     */
    @Override
    public void write(int b) {
        try {
            this.writer.write(String.valueOf((char) b));
            this.writer.flush();
        } catch (Exception e) {
        }
    }

    /**
     * Envoyer un tableau d'<code>octets</code> sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     *
     * @param buf Tableau d'octets à envoyer sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     */
    @Override
    public void write(byte[] buf) {
        try {
            this.writer.write(new String(buf));
            this.writer.flush();
        } catch (Exception e) {}
    }

    /**
     * Envoyer un ensemble de caractères d'un tableau d'<code>octets</code> sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     *
     * @param buf Tableau d'octets à envoyer sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     * @param off Index du premier caractère à envoyer sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     * @param len Nombre de caractères à envoyer sur la sortie de l'objet de la classe <code>BufferedWriter</code>
     */
    @Override
    public void write(byte[] buf, int off, int len) {
        try {
            this.writer.write(new String(buf, off, len));
            this.writer.flush();
        } catch (Exception e) {}
    }
}
