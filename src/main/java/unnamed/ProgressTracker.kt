package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A firmware update's progress over its steps ([ExpectedDurationProvider]s): each step weighs its
 * expected duration, a started step counts the steps started before it as done, and every change is
 * reported to the listeners as the whole update's fraction done.
 */
class ProgressTracker(private val name: String) {
    private val listeners = CopyOnWriteArrayList<ProgressListener>()
    private val steps = mutableListOf<ExpectedDurationProvider>()
    private val finished = mutableSetOf<ExpectedDurationProvider>()
    private var current: ExpectedDurationProvider? = null

    /** The step running now (null before the first startStep and after complete or reset). */
    val currentStep: ExpectedDurationProvider? get() = current
    private var stepProgress = 0f

    /** The sum of the known steps' expected durations, in milliseconds. */
    val expectedDuration: Long
        @Synchronized get() = steps.sumOf { it.getExpectedDuration() }

    fun addListener(listener: ProgressListener?) {
        listener?.let { listeners.addIfAbsent(it) }
    }

    fun removeListener(listener: ProgressListener?) {
        listeners.remove(listener)
    }

    @Synchronized
    fun addStep(step: ExpectedDurationProvider) {
        if (step !in steps) steps.add(step)
    }

    /** The step now running: the one before it counts as done. */
    @Synchronized
    fun startStep(step: ExpectedDurationProvider) {
        addStep(step)
        current?.takeIf { it != step }?.let { finished.add(it) }
        current = step
        stepProgress = 0f
        report(false)
    }

    /** [fraction] (0..1) of [step] is done. */
    @Synchronized
    fun updateStepProgress(step: ExpectedDurationProvider, fraction: Float) {
        if (current != step) startStep(step)
        stepProgress = fraction.coerceIn(0f, 1f)
        report(false)
    }

    /** The whole update is done. */
    @Synchronized
    fun complete() {
        current?.let { finished.add(it) }
        current = null
        stepProgress = 0f
        report(true)
        listeners.forEach { it.onDone() }
    }

    /** Back to no step, ready for the next update; the listeners hear nothing. */
    @Synchronized
    fun reset() {
        finished.clear()
        current = null
        stepProgress = 0f
    }

    private fun report(done: Boolean) {
        val total = expectedDuration
        val progress = when {
            done -> 1f
            total <= 0L -> 0f
            else -> {
                val finishedDuration = finished.sumOf { it.getExpectedDuration() }
                val currentDuration = current?.getExpectedDuration() ?: 0L
                ((finishedDuration + stepProgress * currentDuration) / total).coerceIn(0f, 1f)
            }
        }
        logger.debug("{}: progress {} (step {})", name, progress, current)
        val event = ProgressEvent(progress, done)
        listeners.forEach { it.onProgressEvent(event) }
    }

    private companion object {
        val logger = LoggerProvider.getLogger(ProgressTracker::class.java)
    }
}
