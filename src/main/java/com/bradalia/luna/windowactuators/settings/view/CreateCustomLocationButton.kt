/*
 * Renders a secondary button labelled with the create-custom-location string; each click runs a
 * NavigateCreateLocationAction that navigates to the CREATE_CUSTOM_LOCATION route.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.bennu.R

internal class CreateCustomLocationButton(private val navController: NavController) {
    @Composable
    fun invoke() {
        AugButtons.SecondaryButton(
            text = stringResource(R.string.window_actuator_device_create_custom_location),
            onClick = NavigateCreateLocationAction(navController)
        )
    }
}
