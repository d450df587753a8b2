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
    int[] blockSizes = LogDialog.getWorker(this.owner).getBlockSizes();
    if (blockSizes != null) {
      int count = blockSizes.length;
      int index = 0;

      while (index < count)
      {
        LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[1].toString() + blockSizes[index] + strings[3]);
        LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[2].toString());

        // The second stage runs after a passed check, or in batch mode after a reported failure
        boolean verify = true;
        if (!LogDialog.getWorker(this.owner).check(blockSizes[index]))
        {
          System.out.println(strings[1]);
          verify = false;
          ArrayList errors = LogDialog.getWorker(this.owner).getCheckErrors();
          if (errors != null) {
            Iterator it = errors.iterator();
            while (it.hasNext()) {
              System.out.println(it.next());
              if (batch) break;
            }
            errors.clear();
            verify = batch;
          }
        }

        if (verify) {
          LogDialog.getEntries(this.owner).add(LogDialog.getOutputs(this.owner)[3].toString());
          if (!LogDialog.getWorker(this.owner).verify(blockSizes[index])) {
            System.out.println(strings[0]);
            ArrayList errors = LogDialog.getWorker(this.owner).getVerifyErrors();
            if (errors != null) {
              Iterator it = errors.iterator();
              while (it.hasNext()) {
                System.out.println(it.next());
                if (batch) break;
              }
              errors.clear();
            }
            if (batch) {
              LogDialog.getWorker(this.owner).commit(blockSizes[index]);
            }
          }
          else {
            LogDialog.getWorker(this.owner).commit(blockSizes[index]);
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
