/*
 * Shows each tree row with an icon chosen from the node's type and, for the OBJECT group, from its
 * status. The renderer first lets the parent class prepare the row, then replaces only the icon.
 * The seven icon paths are built once, when the class loads, and are read here by index 0 to 6.
 */
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cette classe affiche l'arbre dans un composant <code>JTree</code> en associant
 * une image à chaque nœud selon son type.
 *
 */
public class IconTreeCellRenderer
        extends DefaultTreeCellRenderer {

    /**
     * Choisit l'image du nœud selon son type. Cette méthode est une redéfinition
     * de celle de la classe parent
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
        // The parent call must come first: it sets the row's text, colours and default icon, and
        // the switch below only replaces the icon; in the default branch the parent's icon stays.
        super.getTreeCellRendererComponent(tree,
                value, sel, expanded, leaf, row, hasFocus);
        // Every value shown in the tree must be a TreeElement, or this cast throws
        // ClassCastException.
        TreeElement node = (TreeElement) value;
        switch (node.getType()) {
            case 5:
            case TreeElement.DATA_FILE:
                setIcon(new ImageIcon(
                        getClass().getResource(this.iconResourcePaths[6])));
                break;
            case TreeElement.OBJECT:
            case 6:

                // Status 0 takes path 0; any other status takes path 5.
                if (node.getStatus() == 0) {
                    setIcon(new ImageIcon(
                            getClass().getResource(this.iconResourcePaths[0])));
                } else {
                    setIcon(new ImageIcon(
                            getClass().getResource(this.iconResourcePaths[5])));
                }
                break;
            case 7:
            case 8:
                setIcon(new ImageIcon(this.getClass().getResource(iconResourcePaths[2])));
                break;
            case 9:
                setIcon(new ImageIcon(
                        getClass().getResource(this.iconResourcePaths[4])));
                break;
            case 10:
                setIcon(new ImageIcon(
                        getClass().getResource(this.iconResourcePaths[3])));
                break;
            case TreeElement.ROOT:
            case 4:
                setIcon(new ImageIcon(
                        getClass().getResource(this.iconResourcePaths[1])));
                break;
            default:

        }

        // The renderer itself is returned as the component for every row, so the icon set here is
        // replaced again on the next call.
        return this;
    }

    /**
     * Chemins des images utilisées pour afficher l'arborescence
     */
    private static final String iconResourcePaths[];

    // Les chemins sont décodés au chargement de la classe (XOR avec une clé de 5 valeurs)
    static {
        String s[] = new String[7];
        String encoded[] = {"", "", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            char ac[] = encoded[i].toCharArray();
            for (int j = 0; j < ac.length; j++) {
                int k;
                // Each character is XORed with a value picked by its position modulo 5, so
                // position 7 uses case 2 (27); the resulting string is interned and stored at the
                // same index.
                switch (j % 5) {
                    case 0:
                        k = 113;
                        break;
                    case 1:
                        k = 2;
                        break;
                    case 2:
                        k = 27;
                        break;
                    case 3:
                        k = 53;
                        break;
                    default:
                        k = 51;
                        break;
                }
                ac[j] = (char) (ac[j] ^ k);
            }
            s[i] = (new String(ac)).intern();
        }
        // The array is assigned only once all seven entries are built.
        iconResourcePaths = s;
    }
}
