/*
 * Shows a cell's value read-only in an application-modal window, which blocks input to the other
 * windows until closed. The constructor builds the components and only then fills the text and the
 * button caption. The caret is put back to the start so the view opens at the top, not at the end
 * of a long value. The button's CloseValueListener calls handleClose, which disposes the dialog.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal dialog showing the stored value of a table cell
 */
class CellValueDialog
    extends JDialog
{
    private JScrollPane scrollPane;
    private JTextArea valueArea;
    private JButton closeButton;

    /**
     * The caller's component serves twice: its window becomes the dialog's owner, and the dialog
     * is centred on it after pack has sized it.
     */
    CellValueDialog(String caption, Component parent, String value)
    {
        super(SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
        setTitle("Value");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The text area and the button are created here, so this call must come before the setText
        // and setText on them below.
        initComponents();
        valueArea.setText(value);
        valueArea.setCaretPosition(0);
        closeButton.setText(caption);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Static, so the listener class can reach it. Disposing frees the window, and closing by the
     * title bar does the same through DISPOSE_ON_CLOSE.
     */
    static void handleClose(CellValueDialog dialog, ActionEvent evt)
    {
        dialog.dispose();
    }

    private void initComponents()
    {
        scrollPane = new JScrollPane();
        // Sixteen rows of sixty columns give the preferred size that pack uses; longer text
        // scrolls inside the pane.
        valueArea = new JTextArea(16, 60);
        closeButton = new JButton();

        valueArea.setEditable(false);
        scrollPane.setViewportView(valueArea);
        closeButton.addActionListener(new CloseValueListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // The pane stretches to any width, while the button keeps 90 pixels and sits at the right
        // edge (TRAILING).
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.TRAILING)
            .add(scrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .add(scrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
        );
    }
}
