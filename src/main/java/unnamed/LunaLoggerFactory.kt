package unnamed

object LunaLoggerFactory {
    @JvmStatic
    fun getLogger(tag: String): Logger3 {
        return AppLogging.getLogger("luna.app.$tag", false)
    }
}
