/*
 * Reports stepwise progress for a task without measuring it: the task's expected duration is split
 * into fixed intervals, and one progress value is reported per interval, with a sleep between
 * reports.
 */
package unnamed;

public class ProgressAutoUpdater implements Runnable {

    public static final Logger4 LOG = LoggerProvider.getLogger(ProgressAutoUpdater.class);
    /**
     * The Listener.
     */
    public final ProgressTracker listener;
    public final ExpectedDurationProvider task;

    /**
     * Interval between progress updates, in milliseconds.
     */
    public long updateIntervalMs = 500;

    public ProgressAutoUpdater(ProgressTracker listener,
                               ExpectedDurationProvider task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // This is integer division: a 2600 ms expected duration with 500 ms intervals gives 5
            // updates, and a duration under 500 ms gives none.
            int numUpdates = (int) (task.getExpectedDuration() / updateIntervalMs);
            for (int i = 0; i < numUpdates; i++) {
                // With 5 updates the reported values are 0, 0.2, 0.4, 0.6 and 0.8; the loop never
                // reports 1.0.
                float progress = i / (float) (numUpdates);
                LOG.debug("progress = {}, i= {}, numUpdates= {}", new Object[]{progress, i, numUpdates});
                listener.updateStepProgress(task, progress);
                Thread.sleep(updateIntervalMs);
            }
        } catch (InterruptedException e) {
            // Interruption ends the updates silently.
        } catch (Exception e) {
            // Any other exception from the task or the listener ends the updates and is logged.
            LOG.error("Progress.AutoUpdater failed", e);
        }
    }


}
