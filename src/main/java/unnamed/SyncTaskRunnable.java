/*
 * Carries a sync task and two long values. When run, it submits a SyncTaskStep wrapping itself to
 * the scheduler reached through the task's parent service.
 */
package unnamed;

public final class SyncTaskRunnable implements Runnable {
    public final SyncTask task;
    public final long first;
    public final long second;

    public SyncTaskRunnable(SyncTask task, long first, long second) {
        this.task = task;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        this.task.parent.service.getScheduler().submit(new SyncTaskStep(this));
    }
}
