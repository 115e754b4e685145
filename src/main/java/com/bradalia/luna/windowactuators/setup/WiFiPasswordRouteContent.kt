package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.windowactuators.setup.view.WindowActuatorInputWiFiPasswordScreen
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Composable destination for collecting the Wi-Fi password during window actuator setup.
 *
 * Extracts the Wi-Fi network name from navigation arguments and presents a password input screen.
 * Uses the provided ViewModel and NavController for managing setup state and navigation.
 */
internal class WiFiPasswordRouteContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController
) {

    @Composable
    fun content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing bundle or argument falls back to an empty name, so the decoder never receives
        // null.
        val networkNameArguments = backStackEntry
            .arguments
            ?.getString("wa_network_name") ?: ""
        // Undoes URL encoding of the route value, e.g. "My%20Net" or "My+Net" becomes "My Net". A
        // malformed % escape throws IllegalArgumentException.
        val networkName = networkNameArguments
            .let { rawNetworkName ->
                URLDecoder.decode(rawNetworkName, StandardCharsets.UTF_8.name())
            }
        WindowActuatorInputWiFiPasswordScreen(
            activity.getViewModelOf(),
            controller,
            networkName,
            activity::onQuitSetup
        )
    }
}
