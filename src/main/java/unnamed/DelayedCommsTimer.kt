/*
 * Schedules one delayed callback that calls onTimerElapsed on the attached ClientComms;
 * attachComms must run before start, because comms is lateinit and reading it earlier throws.
 */
package unnamed

import java.util.concurrent.TimeUnit

class DelayedCommsTimer : CommsScheduler {

    private var timerJob: Disposable? = null

    lateinit var comms: ClientComms

    override fun attachComms(comms: ClientComms?) {
        if (comms == null) {
            throw IllegalArgumentException("ClientComms cannot be null.")
        }
        this.comms = comms
    }

    private fun onTimerFired(timer: DelayedCommsTimer) {
        timer.comms.onTimerElapsed()
    }

    override fun scheduleTimer(delayInMilliseconds: Long) {
        // Cancels any pending timer first, so at most one callback is pending per instance.
        stop()
        timerJob = AppSchedulers.getScheduler().scheduleDelayed(
            {
                onTimerFired(this)
            },
            delayInMilliseconds,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Start the Comms scheduler.
     */
    override fun start() {
        scheduleTimer(comms.getTimerDelay())
    }

    /**
     * Stop the Comms scheduler.
     */
    override fun stop() {
        timerJob?.dispose()
        timerJob = null
    }
}
