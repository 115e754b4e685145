package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers acquire before submitting and pair each acquire with a release. Resources are set up by
 * the first task that runs and closed when the count returns to zero.
 */
public abstract class RefCountedInitializer {

    /**
     * Number of references held on this client.
     */
    public final AtomicInteger refCount;

    /**
     * True if resources have been initialized.
     */
    public final AtomicBoolean initialized;

    /**
     * The queue the tasks are run on.
     */
    @NonNull
    public final ayg taskQueue;

    public RefCountedInitializer() {
        this.refCount = new AtomicInteger(0);
        this.initialized = new AtomicBoolean(false);
        this.taskQueue = new ayg();
    }

    /**
     * Initializes the resources.
     */
    @WorkerThread
    @VisibleForTesting
    public abstract void initializeResources()
            throws MlKitException;

    /**
     * Closes the resources.
     */
    @WorkerThread
    public abstract void closeResources();

    /**
     * Submits a new task to be executed, using an arbitrary {@link Executor}.
     *
     * @param executor    the {@link Executor} to execute the task.
     * @param task        the task to be executed.
     * @param cancellationTokenSource signals cancellation of the task
     * @return A {@link sxg} that represents the task submitted.
     */
    @NonNull
    public <T> sxg<T> submit(
            @NonNull Executor executor, final @NonNull Callable<T> task, @NonNull f63 cancellationTokenSource) {
        // Submitting without a held reference fails this state check.
        Preconditions4.checkState(refCount.get() > 0);
        // An already cancelled token yields a cancelled task without queuing any work.
        if (cancellationTokenSource.a()) {
            return CompletedTasks.canceled();
        }
        ResourceHolder resourceHolder = new ResourceHolder();
        final uxg<T> taskCompletionSource =
                new uxg<>(resourceHolder.get());
        Executor reportingExecutor = new ReportingExecutor(executor, cancellationTokenSource, resourceHolder, taskCompletionSource);
        // Releases are queued on the same taskQueue as these tasks.
        taskQueue.a(reportingExecutor, () -> {
            // Cancellation is checked again before setup, after setup and after the task, because
            // it can happen at any point. A cancelled run resets the holder and never completes
            // the source itself.
            if (cancellationTokenSource.a()) {
                resourceHolder.reset();
                return;
            }
            try {
                T result;
                try {
                    // The flag is set only after setup succeeds, so a failed setup is tried again
                    // by the next task.
                    if (!initialized.get()) {
                        initializeResources();
                        initialized.set(true);
                    }
                    if (cancellationTokenSource.a()) {
                        resourceHolder.reset();
                        return;
                    }
                    result = task.call();
                } catch (RuntimeException e) {
                    // Only runtime failures are wrapped, with code 13. Checked exceptions,
                    // including MlKitException from setup, reach the outer catch unchanged.
                    throw new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e);
                }
                if (cancellationTokenSource.a()) {
                    resourceHolder.reset();
                    return;
                }
                taskCompletionSource.c(result);
            } catch (Exception e) {
                if (cancellationTokenSource.a()) {
                    resourceHolder.reset();
                    return;
                }
                taskCompletionSource.b(e);
            }
        });

        return taskCompletionSource.a();
    }

    /**
     * Increases the reference count by one.
     */
    public void acquire() {
        refCount.incrementAndGet();
    }

    /**
     * Releases one reference count, using an arbitrary {@link Executor}.
     *
     * @param executor the {@link Executor} used to execute the task.
     */
    public void release(@NonNull Executor executor) {
        // The task returned by releaseAsync is dropped here.
        releaseAsync(executor);

    }

    /**
     * Releases one reference count, using an arbitrary {@link Executor}. Returns a task that
     * completes once the release has run.
     *
     * @param executor the {@link Executor} used to execute the task.
     */
    @NonNull
    public sxg<Void> releaseAsync(@NonNull Executor executor) {
        // A release with no reference held fails here, before anything is queued.
        Preconditions4.checkState(refCount.get() > 0);
        final uxg<Void> taskCompletionSource = new uxg<>();
        Runnable releaseTask =
                () -> {
                    int decremented = refCount.decrementAndGet();
                    Preconditions4.checkState(decremented >= 0);
                    // Only the release that brings the count to zero closes resources. Clearing
                    // the flag makes the next submitted task set them up again.
                    if (decremented == 0) {
                        closeResources();
                        initialized.set(false);
                    }
                    TraceSection.end();
                    taskCompletionSource.c(null);
                };
        taskQueue.a(executor, releaseTask);
        return taskCompletionSource.a();
    }
}
