/*
 * Panel that shows one child view at a time in the center of a BorderLayout. showTableView builds
 * a FileTablePanel from a data file and column settings, and showReportView builds a
 * RecordDetailPanel for an object id and file number and loads its record. Both then hide and
 * remove the child held in current, add the new one and refresh layout and painting.
 */
import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class ContentSwitchPanel
    extends JPanel
{
    private Component current = null;

    public ContentSwitchPanel() {
        super();

        BorderLayout layout = new BorderLayout();
        setLayout(layout);
    }

    /**
     * A new FileTablePanel reads dataFile in its own constructor, so the file is read before the
     * old view is taken down.
     */
    void showTableView(String dataFile, String []colNames,
                       String countPrefix, String countPostfix) {
        //shows FileTablePanel
        FileTablePanel pan = new FileTablePanel(dataFile, colNames,
                                                countPrefix, countPostfix);

        // Removing the previous child keeps a single child in the layout, and add(current) with no
        // constraint places the new one in the BorderLayout center.
        if (null != current) {
            current.setVisible(false);
            remove(current);
            current = null;
        }
        current = pan;
        add(current);

        // Revalidating and repainting the container and then the child lays out the new component;
        // without this the swap may not show until a later layout pass.
        validate();
        repaint();

        current.validate();
        current.repaint();
        current.setVisible(true);
    }

    void showReportView(long objectId, int fileNumber) {
        //shows RecordDetailPanel
        RecordDetailPanel pan = new RecordDetailPanel(objectId, fileNumber);
        // The record is loaded before the swap, so the panel is already filled when it appears.
        pan.loadRecord();

        if (null != current) {
            current.setVisible(false);
            remove(current);
            current = null;
        }
        current = pan;
        add(current);

        validate();
        repaint();

        current.validate();
        current.repaint();
        current.setVisible(true);
    }

    private static final String[] strings;

    //string constants are stored XOR-masked
    static {
        String[] encoded = {
            "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Installs a GroupLayout with a preferred size of 949 by 483, each axis able to shrink to 0
     * and grow without bound; calling it would replace the BorderLayout set in the constructor.
     */
    private void initComponents() {
        //======== this ========
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 949, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 483, Short.MAX_VALUE)
        );
    }
}
