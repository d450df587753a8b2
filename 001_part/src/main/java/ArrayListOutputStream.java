import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Cette classe permet de rediriger la sortie sur un objet de la classe <code>ArrayList</code>.
 */
class ArrayListOutputStream
        extends OutputStream {

    /**
     * Une référence un objet de la classe <code>ArrayList</code> vers lequel est redirigée
     * la sortie du programme. Ce champs est privée.
     */
    private ArrayList lines;

    /**
     * Constructeur de la classe.
     *
     * @param lines Une référence un objet de la classe <code>ArrayList</code> qui
     *              recevra la sortie du programme.
     */
    ArrayListOutputStream(ArrayList lines) {
        this.lines = lines;
    }

    /**
     * Envoyer un caractère sur la sortie de l'objet de la classe <code>ArrayList</code>
     *
     * @param b Caractère à envoyer sur la sortie de l'objet de la classe <code>ArrayList</code>
     */
    @Override
    public void write(int b)
            throws IOException {
        lines.add(String.valueOf((char) b));
    }

    /**
     * Envoyer un tableau d'<code>Octets</code> sur la sortie de l'objet de la classe <code>ArrayList</code>
     *
     * @param buf Tableau d'octets à envoyer sur la sortie de l'objet de la classe <code>ArrayList</code>
     */
    @Override
    public void write(byte buf[])
            throws IOException {
        lines.add(new String(buf));
    }

    /**
     * Envoyer un ensemble de caractères d'un tableau d'<code>Octets</code> sur la sortie de l'objet de la classe <code>ArrayList</code>
     *
     * @param buf Tableau d'octets à envoyer sur la sortie de l'objet de la classe <code>ArrayList</code>
     * @param off Index du premier caractère à envoyer sur la sortie de l'objet de la classe <code>ArrayList</code>
     * @param len Nombre de caractères à envoyer sur la sortie de l'objet de la classe <code>ArrayList</code>
     */
    @Override
    public void write(byte buf[], int off, int len)
            throws IOException {
        lines.add(new String(buf, off, len));
    }
}
