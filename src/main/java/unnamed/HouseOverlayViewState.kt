/*
 * Holds immutable UI state for the house overlay: which bottom sheets are visible, the active
 * lock, and an optional connectivity tooltip with its coordinates. Only the intro sheet state has
 * no default.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class HouseOverlayViewState(
    val accessControlIntroState: BottomSheetState,
    val isShowingUserSelectionBottomSheet: Boolean = false,
    val isShowingBatteryEducationBottomSheet: Boolean = false,
    val isShowingConnectivityBottomSheet: Boolean = false,
    val activeLockState: ActiveLockState? = null,
    val showConnectivityFeatureIntroTooltip: Boolean = false,
    val tooltipX: Float? = null,
    val tooltipY: Float? = null,
)
