package unnamed

object LunaLoggerFactory {
    @JvmStatic
    fun getLogger(tag: String): Logger3 {
        return AugustLogging.getLogger("luna.app.$tag", false)
    }
}
