/*
 * Registers each device settings screen as an animated destination on a navigation graph builder,
 * taking route strings from the activity companion's routePaths map. In Kotlin a function type
 * with a receiver and one with a matching first parameter are interchangeable, so an instance can
 * be passed where a NavGraphBuilder.() -> Unit is expected. invoke only forwards to
 * registerDestinations. Every destination receives the same activity and NavHostController.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.bradalia.luna.windowactuators.settings.view.WARemoteSettingsScreen
import com.bradalia.luna.windowactuators.navroute.WADeviceSettingsRoute as WASettingsDestination
import unnamed.defaultTransitionComposable

/**
 * Builds the navigation graph of the device settings screens, one destination per settings route.
 */
class DeviceSettingsNavGraph(
    private val activity: WADeviceSettingsActivity,
    private val controller: NavHostController,
) : (NavGraphBuilder) -> Unit {

    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        registerDestinations(navGraphBuilder)
    }

    fun registerDestinations(builder: NavGraphBuilder) {
        // getValue throws NoSuchElementException for an enum key with no path, so the graph build
        // fails at once if any route below is unmapped.
        val routePaths = WADeviceSettingsActivity.Companion.routePaths
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.DEVICE_SETTINGS),
            content = DeviceSettingsRoute(activity, controller),
        )
        // navArgument runs its second parameter as a NavArgumentBuilder block immediately, so
        // DefaultHubIdArgument, built from the activity, sets the argument's type and default
        // while the graph is built.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.HUB_SETTINGS),
            arguments = listOf(
                navArgument("wa_hub_id", DefaultHubIdArgument(activity)),
            ),
            content = HubRoute(controller, activity),
        )
        // wa_remote_id is read from the entry's arguments bundle; a missing bundle or key becomes
        // an empty string through orEmpty, so the screen always gets a non-null id.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.REMOTE_SETTINGS),
            arguments = listOf(
                navArgument("wa_remote_id", DefaultDeviceIdArgument(activity)),
            ),
            content = { backStackEntry ->
                WARemoteSettingsScreen(
                    viewModel = WADeviceSettingsActivity.Companion.viewModelOf(activity),
                    navController = controller,
                    houseId = WADeviceSettingsActivity.Companion.houseIdOf(activity),
                    remoteId = backStackEntry.arguments?.getString("wa_remote_id").orEmpty(),
                    finishActivity = ActivityFinisherAlt(activity),
                )
            },
        )
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.WA_SETTINGS),
            arguments = listOf(
                navArgument("wa_wa_id") {
                    // Giving a default value also makes the argument optional, so this route can
                    // be opened without wa_wa_id.
                    type = NavType.StringType
                    // The activity's device id is read once, when the graph is built; for example,
                    // navigating here with no wa_wa_id opens this activity's own device.
                    defaultValue = WADeviceSettingsActivity.Companion.deviceIdOf(activity)
                },
            ),
            content = WaSettingsRoute(activity, controller),
        )
        // The navigation library fills arguments by matching these names to placeholders in the
        // route path, so a rename must change both together.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.DEVICE_LOCATION),
            arguments = listOf(
                navArgument("wa_device_id", DeviceLocationIdArgument),
                navArgument("wa_device_type", DeviceLocationTypeArgument),
                navArgument("wa_location_id", LocationIdArgument2),
                navArgument("wa_location_name", LocationNameArgument2),
            ),
            content = DeviceLocationRoute(activity, controller),
        )
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.CREATE_CUSTOM_LOCATION),
            content = CreateCustomLocationRoute(activity, controller),
        )
        // Unlike the hub and remote destinations, these builders are passed as values rather than
        // constructed from the activity.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.DISCONNECT_DEVICE),
            arguments = listOf(
                navArgument("wa_device_id", DeviceIdArgument),
                navArgument("wa_device_type", DeviceTypeArgument),
                navArgument("wa_device_name", NullableDeviceNameArgument),
            ),
            content = DisconnectDeviceRoute(activity, controller),
        )
        // Argument names are scoped to the destination that declares them, so reusing wa_device_id
        // here does not clash with other routes.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.DEVICE_NAME_SETTINGS),
            arguments = listOf(
                navArgument("wa_device_id", LocationIdArgument),
                navArgument("wa_device_type", LocationNameArgument),
                navArgument("wa_device_name", NullableLocationArgument),
            ),
            content = ResetDeviceRoute(activity, controller),
        )
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.FACTORY_RESET),
            arguments = listOf(
                navArgument("wa_hub_id", DeviceNameArgument),
            ),
            content = HubSettingsRoute(activity, controller),
        )
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.FIRMWARE_VERSION),
            arguments = listOf(
                navArgument("wa_device_id", HubIdArgument),
                navArgument("wa_device_type", DeviceIdArgument2),
            ),
            content = DeviceRoute(activity, controller),
        )
        // Network settings takes the same two argument names as firmware version, each with its
        // own builder.
        builder.defaultTransitionComposable(
            route = routePaths.getValue(WASettingsDestination.NETWORK_SETTINGS),
            arguments = listOf(
                navArgument("wa_device_id", SystemIdArgument),
                navArgument("wa_device_type", SerialNumberArgument),
            ),
            content = DeviceWifiRoute(activity, controller),
        )
    }
}
