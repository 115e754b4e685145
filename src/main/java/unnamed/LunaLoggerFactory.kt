/*
 * Returns an AugustLogging logger named "luna.app." plus the given tag.
 */
package unnamed

object LunaLoggerFactory {
    @JvmStatic
    fun getLogger(tag: String): Logger {
        return AugustLogging.getLogger("luna.app.$tag", false)
    }
}
