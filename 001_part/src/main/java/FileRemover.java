import java.io.File;

/**
 * Exit task: deletes a temporary file of the row view that was not shown
 */
class FileRemover
    implements Runnable
{
    final File file;

    FileRemover(File file)
    {
        this.file = file;
    }

    public void run()
    {
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }
}
