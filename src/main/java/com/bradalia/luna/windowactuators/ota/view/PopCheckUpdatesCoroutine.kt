/*
 * Waits 400 ms, then pops back to the CHECK_UPDATES route and keeps that destination on the stack.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.navigation.NavController
import kotlinx.coroutines.delay

suspend fun popCheckUpdatesCoroutine(navController: NavController) {
    delay(400)
    navController.popBackStack(route = "CHECK_UPDATES", inclusive = false)
}
