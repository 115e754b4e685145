package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavHostController

/**
 * Navigates to the house creation screen for adding a new house.
 *
 * Invoke to trigger the navigation action.
 */
internal class CreateHouseNavAction(private val controller: NavHostController) {
    operator fun invoke() {
        // The trailing "true" fills the CREATE_HOUSE route's path argument.
        controller.navigate("CREATE_HOUSE/true")
    }
}
