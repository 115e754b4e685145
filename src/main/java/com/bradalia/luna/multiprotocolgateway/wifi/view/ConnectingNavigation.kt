/*
 * Navigates to HUB_CONNECTING/<id>, reading the id from the state at call time, so the latest
 * selection is used.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class ConnectingNavigation(
    private val controller: NavController,
    private val text: MutableState<String>
) : () -> Unit { override fun invoke() = controller.navigate(route = "HUB_CONNECTING/${text.value}") }
