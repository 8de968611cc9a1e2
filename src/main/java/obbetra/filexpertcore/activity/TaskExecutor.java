/*
 * Holds a fixed-size thread pool created per BaseActivity, with its size taken from
 * CommonUtils.getMaxRows().
 */
package obbetra.filexpertcore.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obbetra.filexpertcore.utils.CommonUtils;

public class TaskExecutor {
    private ExecutorService executor;

    final BaseActivity activity;

    public TaskExecutor(BaseActivity activity) {
        this.activity = activity;
        executor = null;
        // Executors.newFixedThreadPool throws IllegalArgumentException if the size is zero or
        // negative.
        executor = Executors.newFixedThreadPool(CommonUtils.getMaxRows());
    }

}
