/*
 * Declares the app's feature switches as typed keys, each with a name, a value type and a default
 * value. All Boolean keys default to false, and the one Int key defaults to 2. One key is passed
 * through the repository's overrideFeature, and a nested object groups further override keys.
 */
package unnamed

object FeatureFlags {

    /** Build-time switch (set by hand): true sends every lock to the V1 access-control driver. */
    const val FORCE_DISABLE_ACCESS_CONTROL_V2 = false

    /**
     * An Int setting rather than an on/off switch, with a default of 2.
     */
    val guestManagementVersion = AppFeatureKey("guestManagementVersion", object : TypeToken<Int>() {}, 2)

    /**
     * The anonymous TypeToken subclass keeps the generic type available at runtime, which a plain
     * class literal would lose.
     */
    val enableMatterSetup = AppFeatureKey("enableMatterSetup", object : TypeToken<Boolean>() {}, false)
    val enableGlencoeMatterSetup = AppFeatureKey("enableGlencoeMatterSetup", object : TypeToken<Boolean>() {}, false)
    /**
     * Calls overrideFeature with a condition that is true only for release builds where the
     * extra-feature switch is off, and passes false as the value.
     */
    val enableLockingSchedule = with(AppFeatureRepository) { AppFeatureKey("enableLockingSchedule", object : TypeToken<Boolean>() {}, false).overrideFeature(
      HttpLoggingConfig.isReleaseBuild && !HttpLoggingConfig.isExtraFeatureOn,
      false) }
    val enableUpdatedMainScreenUI = AppFeatureKey("enableUpdatedMainScreenUI", object : TypeToken<Boolean>() {}, false)
    val enableAtomicPinUpdate = AppFeatureKey("enableAtomicPinUpdate", object : TypeToken<Boolean>() {}, false)
    val enhancedLockCircleLogic = AppFeatureKey("enhancedLockCircleLogic", object : TypeToken<Boolean>() {}, false)
    val enableEntryCodeCopy = AppFeatureKey("enableEntryCodeCopy", object : TypeToken<Boolean>() {}, false)
    val enableForcedAppUpdate = AppFeatureKey("enableForcedAppUpdate", object : TypeToken<Boolean>() {}, false)
    val enableEarlyRfrFlow = AppFeatureKey("enableEarlyRfrFlow", object : TypeToken<Boolean>() {}, false)
    val enableLockCirclePageNewACBanner = AppFeatureKey("enableLockCirclePageNewACBanner", object : TypeToken<Boolean>() {}, false)
    val enableNewConnectivityIndicator = AppFeatureKey("enableNewConnectivityIndicator", object : TypeToken<Boolean>() {}, false)
    val enableOTAOverWifi = AppFeatureKey("enableOTAOverWifi", object : TypeToken<Boolean>() {}, false)
    val disableForceUnlockDialog = AppFeatureKey("disableForceUnlockDialog", object : TypeToken<Boolean>() {}, false)
    val enableAppReviewPrompt = AppFeatureKey("enableAppReviewPrompt", object : TypeToken<Boolean>() {}, false)
    val enableReferFriend = AppFeatureKey("enableReferFriend", object : TypeToken<Boolean>() {}, false)

    /**
     * Kept apart from the switches above; each key here is a Boolean that defaults to false.
     */
    object OverrideFlags {
        val ignoreMatterCapabilityCheck = AppFeatureKey(
                "ignoreMatterCapabilityCheck",
                object : TypeToken<Boolean>() {},
                false
        )

        val overrideForcedAppUpdate = AppFeatureKey("overrideForcedAppUpdate", object : TypeToken<Boolean>() {}, false)
        val overrideAppReviewPrompt = AppFeatureKey("overrideAppReviewPrompt", object : TypeToken<Boolean>() {}, false)
    }
}
