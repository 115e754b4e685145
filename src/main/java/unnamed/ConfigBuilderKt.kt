/*
 * Creates a FrameMetadata, lets the lambda configure it, then returns it.
 */
package unnamed

fun buildConfig(lambda: (FrameMetadata) -> Unit): FrameMetadata {
    val config = FrameMetadata()
    lambda(config)
    return config
}
