/*
 * Click callback that navigates to the CREATE_CUSTOM_LOCATION route; this route string must match
 * a destination registered in the navigation graph.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.navigation.NavController

internal class NavigateCreateLocationAction(private val navController: NavController) :
    Function0<Unit> {
    override fun invoke() {
        navController.navigate("CREATE_CUSTOM_LOCATION")
    }
}
