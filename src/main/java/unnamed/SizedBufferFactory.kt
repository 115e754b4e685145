/*
 * Builds a ScreenSizeSource as a FixedSize holding the given size.
 */
package unnamed

object SizedBufferFactory {

    fun create(size: Size2): ScreenSizeSource {
        return FixedSize(size)
    }
}
