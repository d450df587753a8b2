/*
 * A panel holding a read-only, scrollable text area that fills it apart from the container gaps,
 * with a preferred size of 640 by 420; getTextArea hands the area out so other code can write the
 * log.
 */
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

/**
 * The import log that the file queue shows while its files are imported
 */
class LogView extends JPanel
{
  private JTextArea textArea;

  LogView()
  {
    textArea = new JTextArea();
    // Users cannot type into it; text arrives only through getTextArea.
    textArea.setEditable(false);
    JScrollPane scroll = new JScrollPane(textArea);
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addContainerGap()
      .add(scroll, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
      .addContainerGap());
    layout.setVerticalGroup(layout.createSequentialGroup()
      .addContainerGap()
      .add(scroll, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
      .addContainerGap());
  }

  JTextArea getTextArea() {
    return textArea;
  }
}
