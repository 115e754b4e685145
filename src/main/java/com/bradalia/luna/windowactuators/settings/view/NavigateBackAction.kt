/*
 * Back callback that forwards the NavController and the three boolean states to onBackPressed by
 * position, so their order must match that function's parameters.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class NavigateBackAction(
    private val navController: NavController,
    private val state: MutableState<Boolean>,
    private val state2: MutableState<Boolean>,
    private val state3: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        onBackPressed(navController, state, state2, state3)
    }
}
