package unnamed

/**
 * A lock's time zone as the lock takes it (SetTimeZoneOffsetCommand): the offset before the first
 * transition, then the time and the offset after each of the next two transitions.
 */
data class TimeZoneInfo(
    val initialOffset: Int,
    val transition1Time: Long,
    val transition1Offset: Int,
    val transition2Time: Long,
    val transition2Offset: Int,
)
