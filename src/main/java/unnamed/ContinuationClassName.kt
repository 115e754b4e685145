/*
 * Builds one fixed continuation class name once and exposes it through a static accessor.
 */
package unnamed

internal object ContinuationClassName {
    private val CONTINUATION_CLASS_NAME = ok7("kotlin.coroutines.experimental.Continuation")

    @JvmStatic
    internal fun getContinuationClassName() = CONTINUATION_CLASS_NAME

}
