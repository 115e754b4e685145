package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavHostController

/**
 * Handles selection of a house in the window actuator setup flow.
 *
 * Stores the selected house's name and id in the view model
 * and navigates to the device location screen.
 */
internal class HouseSelectedAction(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    internal fun selectHouse(houseId: String, houseName: String) {
        with(activity) {
            getViewModelOf().setHouseName(houseName)
            getViewModelOf().setHouseId(houseId)
        }
        // Name and id are stored first, so they are already set when the device location route is
        // shown.
        controller.navigate("DEVICE_LOCATION")
    }
}
