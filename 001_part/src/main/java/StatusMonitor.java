import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class StatusMonitor implements Runnable {
  final DownloadDialog window;
  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", ""
    };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  StatusMonitor(DownloadDialog d) {
    this.window = d;
  }

  // Each character is XORed with a repeating five-value key.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 70; break;
        case 1: key = 114; break;
        case 2: key = 93; break;
        case 3: key = 58; break;
        default: key = 20; break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  public void run() {
    int flag = Config.flowFlag;
    String msgBase = ResourceBundle.getBundle(strings[10]).getString(strings[15]);
    String suffix = ResourceBundle.getBundle(strings[16]).getString(strings[9]);
    long start = System.currentTimeMillis();
    long now = start;
    while (true) {
      if (this.window.isFinished()) break;

      // Current size of the target file in megabytes
      float mb = 0.0F;
      if (this.window.getTargetFile().exists() && this.window.getTargetFile().isFile() && this.window.getTargetFile().canRead()) {
        mb = this.window.getTargetFile().length() / 1048576.0F;
        if (flag != 0) {
          mb = 0.0F;
        }
      }
      // the label reads the buffer under the same lock, so it never shows a half-built text
      synchronized (this.window.getOutputBuffer()) {
        this.window.getOutputBuffer().delete(0, this.window.getOutputBuffer().length());
        this.window.getOutputBuffer().append(strings[7]);
        this.window.getOutputBuffer().append(msgBase);
        this.window.getOutputBuffer().append(strings[20]);
        this.window.getOutputBuffer().append(mb);
        this.window.getOutputBuffer().append(strings[2]);
        this.window.getOutputBuffer().append(strings[11]);
        this.window.getOutputBuffer().append(suffix);
        this.window.getOutputBuffer().append(strings[13]);
        now = System.currentTimeMillis();
        this.window.getOutputBuffer().append((now - start) / 1000.0D);
        this.window.getOutputBuffer().append(strings[8]);
      }
      SwingUtilities.invokeLater(new StatusLabelUpdater(this));
      try {
        Thread.sleep(500L);
      } catch (Exception e) {
        if (flag != 0) break;
      }
    }
    try { Thread.sleep(300L); } catch (Exception e2) {}
    this.window.setVisible(false);

    if (!this.window.isAborted()) {
      StringBuffer msg = new StringBuffer(512);

      msg.append(strings[17]);
      msg.append(ResourceBundle.getBundle(strings[18]).getString(strings[6]));
      msg.append(strings[3]);
      try {
        msg.append(this.window.getTargetFile().getCanonicalPath());
      } catch (IOException e) {
        msg.append(this.window.getTargetFile().getAbsolutePath());
      }

      msg.append(strings[4]);
      msg.append(ResourceBundle.getBundle(strings[0]).getString(strings[1]));
      msg.append(this.window.getBytesDone());
      msg.append(strings[14]);
      msg.append(suffix);
      msg.append(strings[21]);
      msg.append((now - start) / 1000.0D);
      String info = Config.getInfoText();
      msg.append(strings[22]);
      msg.append(info);
      msg.append(strings[5]);

      JOptionPane.showMessageDialog(AppContext.mainFrame, msg, ResourceBundle.getBundle(strings[12]).getString(strings[19]), JOptionPane.INFORMATION_MESSAGE);
    }

    this.window.dispose();
  }
}
