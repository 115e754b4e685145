package unnamed

private val MAIN_DELAY_ENABLED = systemProp("kotlinx.coroutines.main.delay", false)

/**
 * The main dispatcher when enabled by the system property and able to delay,
 * otherwise [DefaultDelay].
 */
internal val MAIN_DELAY: Delay = initMainDelay()

/**
 * Falls back to DefaultDelay when the property is off, Main is missing, or Main can't delay.
 */
private fun initMainDelay(): Delay =
    if (!MAIN_DELAY_ENABLED) DefaultDelay else {
        val main = Dispatchers.Main
        if (main.isMissing() || main !is Delay) DefaultDelay else main
    }
