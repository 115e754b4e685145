/*
 * Registers the window actuator hub setup destinations on a NavGraphBuilder, one for each
 * SetupHubRoute, and ties each to a content object built from the activity, the nav controller or
 * both. The class is itself a function of NavGraphBuilder, and invoke simply hands the builder to
 * registerRoutes. Each route string is made by joining routeNames and a SetupHubRoute with
 * withDestination, inside a scope on the activity's NavRoutes. Four of the routes declare a typed
 * argument that has no default value.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import unnamed.SetupHubRoute
import unnamed.defaultTransitionComposable
import unnamed.dialogDestination
import unnamed.withDestination

internal class ChooseHouseNavGraph(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController,
) : (NavGraphBuilder) -> Unit {
    /**
     * This lets an instance be passed wherever a (NavGraphBuilder) -> Unit is expected, such as a
     * graph-building lambda parameter, with no wrapping lambda.
     */
    override fun invoke(builder: NavGraphBuilder) {
        registerRoutes(builder)
    }

    private fun registerRoutes(navGraphBuilder: NavGraphBuilder) {
        // The with block brings routeNames into scope from NavRoutes, so every route below depends
        // on how that infix withDestination builds its string.
        with(WindowActuatorSetupHubActivity.NavRoutes) {
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.HUB_GUIDE,
                content = GuideScreenLambda(
                    activity,
                    controller
                )
            )

            // NO_DEVICE is the only route registered as a dialog destination; all the others use
            // the default transition composable.
            navGraphBuilder.dialogDestination(
                route = routeNames withDestination SetupHubRoute.NO_DEVICE,
                content = LaunchContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.MULTIPLE_HUBS,
                content = HubRouteContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.SETUP_WIFI,
                content = WiFiIntroRouteContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.WIFI_LIST,
                content = SetupStepRouteContent(activity, controller)
            )

            // This declares a String argument, wa_network_name, that is non-nullable and has no
            // default, so navigation to this route needs a value for it.
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.INPUT_PASSWORD,
                arguments = listOf(navArgument("wa_network_name") { type = NavType.StringType }),
                content = WiFiPasswordRouteContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.DEVICE_LOCATION,
                content = DeviceLocationRouteContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.CHOOSE_HOUSE,
                content = ChooseHouseScreen(activity, controller)
            )

            // This declares a Bool argument, wa_need_back, that has no default, so whoever
            // navigates to CREATE_HOUSE must supply it.
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.CREATE_HOUSE,
                arguments = listOf(navArgument("wa_need_back") { type = NavType.BoolType }),
                content = CreateHouseScreenLambda(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.CREATE_CUSTOM_LOCATION,
                content = SetupScreenLambda(activity, controller)
            )

            // IllegalDeviceContent receives only the activity and no controller.
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.HUB_ILLEGAL_DEVICE,
                content = IllegalDeviceContent(activity)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.HUB_REGISTER_FAILURE,
                content = QuitSetupDialogContent(activity, controller)
            )

            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.WIFI_NAME,
                content = WifiNameContent(activity, controller)
            )

            // WifiFailureContent receives only the controller, and the failure kind arrives as the
            // Int argument wa_wifi_failure_type.
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.WIFI_FAILURE,
                arguments = listOf(navArgument("wa_wifi_failure_type") { type = NavType.IntType }),
                content = WifiFailureContent(controller)
            )

            // This declares a Bool argument, wa_hub_online, that has no default and must be
            // supplied when navigating to HUB_REGISTER_FINISH.
            navGraphBuilder.defaultTransitionComposable(
                route = routeNames withDestination SetupHubRoute.HUB_REGISTER_FINISH,
                arguments = listOf(navArgument("wa_hub_online") { type = NavType.BoolType }),
                content = HubContent(activity, controller)
            )
        }
    }
}
