package unnamed

/** Something that reports metrics as a JSON object; decorators add their own properties to it. */
interface BaseMetrics {
    fun collectMetrics(): ib9
    fun build(): ib9 = collectMetrics()
}
