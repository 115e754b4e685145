/*
 * Renders the top bar titled with the universal-device-location string; its left-arrow icon runs
 * NavigateBackAction with the NavController and the three states.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.bennu.R

internal class TopBarContent(
    private val navController: NavController,
    private val state: MutableState<Boolean>,
    private val state2: MutableState<Boolean>,
    private val state3: MutableState<Boolean>
) {
    @Composable
    fun invoke() {
        AugTopBars.TopBar(
            title = stringResource(R.string.universal_device_location),
            leadIcon = AugIcon.ARROW_LEFT.resId,
            onLeadClick = NavigateBackAction(
                navController,
                state,
                state2,
                state3
            )
        )
    }
}
