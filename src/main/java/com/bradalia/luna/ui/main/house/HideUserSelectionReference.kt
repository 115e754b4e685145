/*
 * Function value that tells the held HouseOverlayViewModel to hide the user-selection bottom
 * sheet.
 */
package com.bradalia.luna.ui.main.house

import com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel

class HideUserSelectionReference(private val receiver: HouseOverlayViewModel) : () -> Unit {
    override fun invoke() {
        receiver.hideUserSelectionBottomSheet()
    }
}
