import java.util.ArrayList;
import java.util.Iterator;

class ResultCollector
  implements Runnable
{
  final LogDialog owner;
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  ResultCollector(LogDialog m) {
    this.owner = m;
  }

  // Each character is XORed with a repeating five-value key.
  private static String decode(String s) {
    char[] buf = s.toCharArray();
    for (int idx = 0; idx < buf.length; idx++) {
      int key;
      switch (idx % 5) {
        case 0: key = 109; break;
        case 1: key = 47; break;
        case 2: key = 75; break;
        case 3: key = 80; break;
        default: key = 39; break;
      }
      buf[idx] = (char)(buf[idx] ^ key);
    }
    return new String(buf).intern();
  }

  public void run() {
    boolean batch = FileListDialog.singlePass;

    LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[0].toString());

    LogDialog.getWorker(this.owner).setSource(Browser.getCurrent());
    LogDialog.getWorker(this.owner).setNames(LogDialog.getNames(this.owner));
    int[] sizes = LogDialog.getWorker(this.owner).getIds();
    if (sizes != null) {
      int fi = sizes.length;
      int index = 0;

      while (index < fi)
      {
        LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[1].toString() + sizes[index] + strings[3]);
        LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[2].toString());

        // The second stage runs after a passed check, or in batch mode after a reported failure
        boolean verify = true;
        if (!LogDialog.getWorker(this.owner).check(sizes[index]))
        {
          System.out.println(strings[1]);
          verify = false;
          ArrayList ms = LogDialog.getWorker(this.owner).getCheckErrors();
          if (ms != null) {
            Iterator m = ms.iterator();
            while (m.hasNext()) {
              System.out.println((Issue)m.next());
              if (batch) break;
            }
            ms.clear();
            verify = batch;
          }
        }

        if (verify) {
          LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[3].toString());
          if (!LogDialog.getWorker(this.owner).verify(sizes[index])) {
            System.out.println(strings[0]);
            ArrayList ms = LogDialog.getWorker(this.owner).getVerifyErrors();
            if (ms != null) {
              Iterator m = ms.iterator();
              while (m.hasNext()) {
                System.out.println((Issue)m.next());
                if (batch) break;
              }
              ms.clear();
            }
            if (batch) {
              LogDialog.getWorker(this.owner).commit(sizes[index]);
            }
          }
          else {
            LogDialog.getWorker(this.owner).commit(sizes[index]);
          }
        }
        index++;
        if (batch) break;
      }
    }
    LogDialog.getEntries(this.owner).add(strings[2]);
    LogDialog.getEntries(this.owner).add(strings[4]);
    LogDialog.setFinished(this.owner, true);
  }
}
