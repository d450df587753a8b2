class StatusLabelUpdater implements Runnable
{
  final StatusMonitor owner;

  StatusLabelUpdater(StatusMonitor m) { this.owner = m; }

  public void run() { this.owner.window.getStatusLabel().setText(this.owner.window.getOutputBuffer().toString()); }
}
