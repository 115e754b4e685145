package unnamed

import com.bradalia.luna.model.Lock

/** What the lock screen shows besides the lock's own state (LockViewModel's ui state, read by LockFragmentK). */
data class LockUiState(
    val showConnectivityIndicator: Boolean,
    val showBatteryEducationBanner: Boolean,
    val showBanner: Boolean,
    val disableForceUnlockDialog: Boolean,
    val lock: Lock? = null,
    val isRemoteAccessEnabled: Boolean = false,
    val canSupportBridge: Boolean = false,
    val showBatteryBanner: Boolean = false,
    val showAppReviewPrompt: Boolean = false,
    val showAppReviewDialog: Boolean = false,
    val showFeedbackDialog: Boolean = false,
    val showAppUpdateDialog: Boolean = false,
    val showAppUpdateBanner: Boolean = false,
    val accessControlIntroNotice: BottomSheetState = BottomSheetState.Hidden,
) {
    /** The battery icon takes no taps while the battery education banner or its tooltip is up. */
    val isBatteryIndicatorClickDisabled: Boolean
        get() = showBatteryEducationBanner || showBanner

    fun isBatteryVisible(): Boolean = showBatteryBanner

    fun accessControlState(): BottomSheetState = accessControlIntroNotice
}
