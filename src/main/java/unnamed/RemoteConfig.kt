package unnamed

/**
 * The prompts' remote settings, read from the app's remote feature store ([AppFeatureRepository],
 * the features the server sends). No file gives their feature names or defaults: they are named
 * after the members, the switch starts off like FeatureFlags' switches, and the interval is 30 days.
 */
class RemoteConfig(private val features: AppFeatureRepository) {

    /** Days between two review (and promo) requests. */
    val reviewIntervalDays: Int
        get() = features[REVIEW_INTERVAL_DAYS]

    fun isConnect20PromptEnabled(): Boolean = features[CONNECT_20_PROMPT]

    private companion object {
        val REVIEW_INTERVAL_DAYS = AppFeatureKey("reviewIntervalDays", object : TypeToken<Int>() {}, 30)
        val CONNECT_20_PROMPT = AppFeatureKey("enableConnect20Prompt", object : TypeToken<Boolean>() {}, false)
    }
}
