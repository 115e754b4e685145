package unnamed

/** A callback the video views run, such as the one for a tap on the video. */
fun interface Executable {
    fun execute()
}
