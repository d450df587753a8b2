/**
 * ListFiller's step on the event thread: moves the pending lines into the log
 */
class LineMover
  implements Runnable
{
  final ListFiller owner;
  final boolean end;

  LineMover(ListFiller filler, boolean end)
  {
    this.owner = filler;
    this.end = end;
  }

  public void run() {
    // end is the runner's state when this step was queued; the last step carries true.
    ScrollAnimator.moveLines(this.owner.panel, this.end);
  }
}
