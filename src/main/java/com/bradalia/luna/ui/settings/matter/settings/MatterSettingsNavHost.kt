/*
 * Builds the navigation graph of the Matter settings flow with three destinations: the network
 * list, one network's details and the error screen. It chooses the start destination from how the
 * flow was opened. startMatterSetup is shared by the list and detail screens to hand over to the
 * setup activity.
 */
package com.bradalia.luna.ui.settings.matter.settings

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.tallevo.device.core.model.DeviceId
import unnamed.EdgeToEdgeNavHost
import unnamed.addComposable
import unnamed.addVerticalComposable

@Composable
fun MatterSettingsNavHost(
    deviceId: DeviceId,
    flowParams: MatterSettingsFlowParams,
    context: Context = LocalContext.current,
    controller: NavHostController = rememberNavController(),
    onFinish: () -> Unit,
) {
    // Coming from Matter setup opens the detail route directly, with no "networks" entry below it;
    // coming from device settings opens the list.
    val startDestination = when (flowParams.origin) {
        MatterSettingsFlowParams.Origin.MatterSetup -> "network/{networkData}"
        MatterSettingsFlowParams.Origin.DeviceSettings -> "networks"
    }
    EdgeToEdgeNavHost(
        navController = controller,
        startDestination = startDestination,
    ) {
        // All route objects share one controller and onFinish, so their popping and finishing act
        // on this host and its caller.
        val networksRoute = NetworksRoute(deviceId, flowParams, controller, context, onFinish)
        addComposable("networks") { navBackStackEntry ->
            with(networksRoute) { NetworksContent(navBackStackEntry) }
        }
        val networkRoute = NetworkRoute(deviceId, flowParams, context, onFinish, controller)
        addComposable("network/{networkData}") { navBackStackEntry ->
            with(networkRoute) { NetworkContent(navBackStackEntry) }
        }
        val errorRoute = ErrorRoute(controller, onFinish)
        addVerticalComposable("error/{errorType}?networkName={networkName}") { navBackStackEntry ->
            with(errorRoute) { ErrorContent(navBackStackEntry) }
        }
    }
}

// Opens the Matter setup flow for the device, then leaves the settings flow.
internal fun startMatterSetup(
    params: MatterSettingsFlowParams,
    context: Context,
    id: DeviceId,
    onFinish: () -> Unit,
) {
    // The setup flow keeps this flow's flowType and is told it came from settings. onFinish runs
    // right after startActivity, so this flow closes while setup opens.
    val setupParams = MatterSetupFlowParams(params.flowType, MatterSetupFlowParams.Origin.MatterSettings)
    context.startActivity(MatterSetupActivity.newIntent(context, id, setupParams))
    onFinish()
}
