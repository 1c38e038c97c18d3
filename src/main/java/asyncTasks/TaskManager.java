package asyncTasks;

import org.apache.commons.collections4.map.LinkedMap;

/**
 * Holds template loader tasks so that they can be cancelled all at once
 */
public class TaskManager {
    private static final String tag = TaskManager.class.getSimpleName();

    private LinkedMap<String, StartTemplateLoaderTask> tasks = new LinkedMap<>();

    /**
     * Cancels each task, allowing a running one to be interrupted, then empties the map; an empty
     * map is left as is.
     */
    public final void cancelAll() {
        if (tasks.asList().size() > 0) {
            for (String id : tasks.asList()) {
                StartTemplateLoaderTask task = tasks.get(id);
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
