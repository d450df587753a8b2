import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the object tree: the root, a data file or an imported object
 */
public class TreeElement
    extends DefaultMutableTreeNode
{
    /**
     * Type codes given to the constructor and returned by getType; MainFrameTest counts OBJECT
     * nodes.
     */
    static final int ROOT = 1;
    static final int DATA_FILE = 2;
    static final int OBJECT = 3;

    private int type;
    // 0: the object has rows in the store
    private int status;

    // what the unload needs of an object
    long fileId;
    long objectId;
    /**
     * Stays -1 until set.
     */
    int index = -1;
    String name;
    String dataPath;
    boolean fullCover = true;

    TreeElement(String text, int type, int status)
    {
        super(text);
        this.type = type;
        this.status = status;
    }

    int getType()
    {
        return type;
    }

    int getStatus()
    {
        return status;
    }
}
