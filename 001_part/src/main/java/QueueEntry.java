/**
 * A data file found by the scan, with its block size
 */
class QueueEntry
{
    String path;
    int blockSize;

    QueueEntry(String path, int blockSize)
    {
        this.path = path;
        // The block size that passed both check and verify for this path.
        this.blockSize = blockSize;
    }
}
