/*
 * Hosts the window actuator device settings flow as one activity whose screens are Compose
 * navigation destinations. Callers build the launch intent with createIntent, which stores system,
 * house, device and route extras, and the lazy properties read those extras back on first use.
 * onCreate opens a NavHost whose start destination is the path mapped from the launch route. Both
 * registered screens share one view model built from the house and system ids, and they close the
 * activity through the finish callback passed to them.
 */
package com.bradalia.luna.windowactuators.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.navroute.WADeviceSettingsRoute
import com.bradalia.luna.windowactuators.settings.view.WAActuatorSettingsScreen
import com.bradalia.luna.windowactuators.settings.view.WADevicesSettingsScreen
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory
import unnamed.HouseNavigator
import unnamed.Logger4
import unnamed.LoggerProvider

class WADeviceSettingsActivity: BaseActivity() {
    // Without a house, return to the app's start screen; otherwise rebuild the house's task stack.
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (houseId.isEmpty()) startActivity(HouseNavigator.createKeychainIntent(this)) else HouseNavigator.createHouseTaskStack(this, houseId).startActivities()
        }
    private val resultIntent: Intent = Intent()
    private val deviceId: String by lazy { intent?.getStringExtra("wa_device_id") ?: "" }
    private val houseId: String by lazy { intent?.getStringExtra("wa_house_id") ?: "" }
    internal val systemId: String by lazy { intent?.getStringExtra("wa_system_id") ?: "" }
    /**
     * The cast needs the intent to carry a WADeviceSettingsRoute under "wa_route_id"; createIntent
     * always puts one, defaulting to DEVICE_SETTINGS.
     */
    private val route: WADeviceSettingsRoute by lazy { intent?.getSerializableExtra("wa_route_id")  as WADeviceSettingsRoute }
    /**
     * The factory runs only when no view model exists yet for this activity, so houseId and
     * systemId are read from the intent at that first access; both screens below get this same
     * instance and so share its state.
     */
    private val viewModel by viewModels<WADeviceSettingsViewModel> { WADeviceSettingsViewModelFactory(houseId, systemId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            // The start destination follows the launch route, so an intent built with route
            // WA_SETTINGS opens on "WA_SETTINGS/{wa_wa_id}" instead of "DEVICE_SETTINGS".
            NavHost(navController, routePaths.getValue(route)) {
                // The device list gets the navController so it can move to other routes, and the
                // activity's finish as its close action.
                composable(routePaths.getValue(WADeviceSettingsRoute.DEVICE_SETTINGS)) {
                    WADevicesSettingsScreen(
                        systemId,
                        window.statusBarColor,
                        viewModel,
                        navController,
                        this@WADeviceSettingsActivity::finish
                    )
                }
                // wa_wa_id is declared as a nullable string; when it is absent, the screen
                // receives an empty string from the fallback below.
                composable(
                    routePaths.getValue(WADeviceSettingsRoute.WA_SETTINGS),
                    arguments = listOf(navArgument("wa_wa_id") {
                        type = NavType.StringType
                        nullable = true
                    })
                ) { navBackStackEntry ->
                    WAActuatorSettingsScreen(
                        viewModel,
                        navController,
                        systemId,
                        navBackStackEntry.arguments?.getString("wa_wa_id") ?: "",
                        this@WADeviceSettingsActivity::finish
                    )
                }
            }
        }
    }

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.j(WADeviceSettingsActivity::class.java.simpleName)

        // Routes missing from the map fall back to the device settings screen.
        val routePaths: Map<WADeviceSettingsRoute, String> = mapOf(
            WADeviceSettingsRoute.DEVICE_SETTINGS to "DEVICE_SETTINGS",
            WADeviceSettingsRoute.HUB_SETTINGS to "HUB_SETTINGS/{wa_hub_id}",
            WADeviceSettingsRoute.REMOTE_SETTINGS to "REMOTE_SETTINGS/{wa_remote_id}",
            WADeviceSettingsRoute.WA_SETTINGS to "WA_SETTINGS/{wa_wa_id}",
            WADeviceSettingsRoute.DISCONNECT_DEVICE to "DISCONNECT_DEVICE/{wa_device_id}/{wa_device_type}?wa_device_name={wa_device_name}",
            WADeviceSettingsRoute.FACTORY_RESET to "FACTORY_RESET/{wa_hub_id}",
            WADeviceSettingsRoute.NETWORK_SETTINGS to "NETWORK_SETTINGS/{wa_device_id}/{wa_device_type}",
            WADeviceSettingsRoute.FIRMWARE_VERSION to "FIRMWARE_VERSION/{wa_device_id}/{wa_device_type}",
            WADeviceSettingsRoute.DEVICE_LOCATION to "DEVICE_LOCATION/{wa_device_id}/{wa_device_type}?wa_location_id={wa_location_id}&wa_location_name={wa_location_name}",
            WADeviceSettingsRoute.CREATE_CUSTOM_LOCATION to "CREATE_CUSTOM_LOCATION",
            WADeviceSettingsRoute.DEVICE_NAME_SETTINGS to "DEVICE_NAME_SETTINGS/{wa_device_id}/{wa_device_type}?wa_device_name={wa_device_name}",
            WADeviceSettingsRoute.FACTORY_RESET to "FACTORY_RESET/{wa_hub_id}"
        ).withDefault { "DEVICE_SETTINGS" }

        /**
         * The extra keys written here must match the ones the lazy properties read. A null
         * deviceId is stored as a null extra, which the deviceId property turns into an empty
         * string.
         */
        fun createIntent(context: Context?, systemId: String, houseId: String, deviceId: String? = null, route: WADeviceSettingsRoute = WADeviceSettingsRoute.DEVICE_SETTINGS): Intent = Intent(context, WADeviceSettingsActivity::class.java)
            .putExtra("wa_system_id", systemId)
            .putExtra("wa_house_id", houseId)
            .putExtra("wa_route_id", route)
            .putExtra("wa_device_id", deviceId)
    }
}
