/*
 * Hands a completed Task to a callback by running a CompletionRunnable on the supplied executor,
 * after checking under the lock that a callback is still set. The static accessors give other
 * classes the callback and the lock.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import com.google.android.gms.tasks.Task;

public final class TaskCompletionListener implements CompletionListener {
    @NonNull
    public final Executor executor;
    public CompleteCallback listener;
    public final Object lock = new Object();

    public TaskCompletionListener(@NonNull Executor executor, @NonNull CompleteCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static CompleteCallback getListener(TaskCompletionListener taskCompletionListener) {
        return taskCompletionListener.listener;
    }

    public static Object getLock(TaskCompletionListener taskCompletionListener) {
        return taskCompletionListener.lock;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        synchronized (this.lock) {
            // A null listener means nothing is dispatched for this task.
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new CompletionRunnable(this, task));
    }
}
