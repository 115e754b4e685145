package unnamed

/**
 * Prepared from the data (an Intent for the settings screens) that opened its screen.
 */
interface IntentHandler<T> {
    fun prepare(data: T)
}
