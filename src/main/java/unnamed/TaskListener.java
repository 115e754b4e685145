/*
 * Receives completed Task objects. For each task where neither p() nor n() is true, it posts a
 * ListenerRunnable to the executor, as long as an ErrorCallback is set.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import com.google.android.gms.tasks.Task;

public final class TaskListener implements lzm {
    public final Object lock = new Object();
    public final Executor executor;
    public ErrorCallback listener;

    public TaskListener(@NonNull Executor executor, @NonNull ErrorCallback errorCallback) {
        this.executor = executor;
        this.listener = errorCallback;
    }

    public static ErrorCallback getListener(TaskListener taskListener) {
        return taskListener.listener;
    }

    public static Object getLock(TaskListener taskListener) {
        return taskListener.lock;
    }

    @Override
    public final void c(@NonNull Task task) {
        if (task.p() || task.n()) {
            return;
        }
        // Only the null check holds lock; the runnable runs later on the executor, so listener may
        // change between this check and its use. getListener and getLock let other classes read
        // the field under the same lock.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new ListenerRunnable(this, task));
    }
}
