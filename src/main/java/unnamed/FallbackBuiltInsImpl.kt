/*
 * A single shared instance, created with the companion object, is returned by getInstance to every
 * caller.
 */
package unnamed

class FallbackBuiltInsImpl : dw9(xfa("FallbackBuiltIns")) {
    init {
        f(true)
    }

    companion object {
        private val fallback: dw9 = FallbackBuiltInsImpl()

        @JvmStatic
        fun getInstance() = fallback
    }

    override fun N(): jkd.a = jkd.a
}
