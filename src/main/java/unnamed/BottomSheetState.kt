/*
 * Sealed bottom sheet states; only the visible one carries an UnlockMode credential tier.
 */
package unnamed

sealed class BottomSheetState {
    object Hidden : BottomSheetState()
    data class BottomSheetVisible(val credentialTier: UnlockMode) : BottomSheetState()
    object Expanded : BottomSheetState()
    object Dismissed: BottomSheetState()
}
