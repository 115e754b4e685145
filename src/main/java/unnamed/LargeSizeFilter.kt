/*
 * Allows a size only when both width and height exceed 100. A non-fixed dimension counts as
 * Int.MAX_VALUE, so fixed 200 by a non-fixed height passes, while 200 by 100 fails.
 */
package unnamed

class LargeSizeFilter(logger: LogSink) : ThreadBoundCheck() {
    override fun isSizeAllowed(size: Size2): Boolean {
        var result = false
        if (((size.width as? ImageSizeSpec.Fixed)?.value ?: Int.MAX_VALUE) > 100) {
            if (((size.height as? ImageSizeSpec.Fixed)?.value ?: Int.MAX_VALUE) > 100) {
                result = true
            }
        }
        return result
    }

    override fun isReady() = FileDescriptorMonitor.refreshAvailability(null)

    companion object
}
