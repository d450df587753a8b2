import java.util.ArrayList;

/**
 * Tasks run when the program exits (the row view's temporary files that were not shown)
 */
class ShutdownTasks
{
    private static ArrayList tasks = new ArrayList();

    static synchronized void add(Runnable task)
    {
        tasks.add(task);
    }

    /**
     * Synchronized with add, so no task is added while the list runs.
     */
    static synchronized void runAll()
    {
        for (int i = 0; i < tasks.size(); i++) {
            ((Runnable)tasks.get(i)).run();
        }
        // Cleared after running, so a second call runs nothing again.
        tasks.clear();
    }
}
