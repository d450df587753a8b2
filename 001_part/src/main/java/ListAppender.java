class ListAppender
  implements Runnable
{
  final ProcessMonitor owner;

  ListAppender(ProcessMonitor m)
  {
    this.owner = m;
  }

  public void run() {
    try {
      LogDialog.getTextArea(this.owner.owner).append((String)LogDialog.getEntries(this.owner.owner).get(this.owner.index));
      this.owner.index += 1;
    } catch (Exception ex) {
    }
  }
}
