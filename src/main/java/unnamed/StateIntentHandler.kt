package unnamed

/**
 * A state handler that is also prepared from the intent that opened it; onPrepared runs once the
 * preparation is done (BaseSettingsViewModel.prepare).
 */
interface StateIntentHandler<T, S, R> : IntentHandler<T>, StateHandler<S, R> {
    fun onPrepared(args: T)
}
