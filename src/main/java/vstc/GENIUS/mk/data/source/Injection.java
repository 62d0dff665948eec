/*
 * Hands out one TasksManager created when the class loads, so all callers share the same tasks.
 */
package vstc.GENIUS.mk.data.source;

public class Injection {

    private static final TasksManager tasksManager = new TasksManager();

    public static TasksManager provideTasksManager() {
        return tasksManager;
    }
}
