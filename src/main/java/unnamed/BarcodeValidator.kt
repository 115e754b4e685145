package unnamed

/**
 * The last [sampleBufferSize] in-viewfinder checks of BarcodeBoundsChecker: the viewfinder shows
 * valid while any recent check passed, so one stray frame does not flip its outline.
 */
class BarcodeValidator private constructor(private val sampleBufferSize: Int) {
    private val samples = ArrayDeque<Boolean>()

    fun setValid(valid: Boolean) {
        if (samples.size == sampleBufferSize) samples.removeFirst()
        samples.addLast(valid)
    }

    /** [whenEmpty] is the state before any check is recorded. */
    fun createState(whenEmpty: Boolean): Boolean = if (samples.isEmpty()) whenEmpty else samples.any { it }

    fun reset() = samples.clear()

    companion object {
        fun create(sampleBufferSize: Int) = BarcodeValidator(sampleBufferSize)
    }
}
