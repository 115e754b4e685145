/*
 * Runs a multi-screen Compose flow for switching the Wi-Fi network of a window actuator identified
 * by a system id, serial number and BSSID, all passed in as intent extras. The activity reads
 * those extras once, hands them to a shared view model, and registers every screen in one animated
 * navigation graph that starts at the setup guide. Every destination receives the same view model
 * and nav controller, so state entered on one screen is visible on the next. Route strings come
 * from the companion map, and each way out of the flow sets the same result code before finishing.
 */
package com.bradalia.luna.windowactuators.wifiswitch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.bradalia.bennu.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.wifiswitch.view.WaWifiSwitchGuideScreen
import com.bradalia.luna.windowactuators.wifiswitch.view.WaWifiSwitchInputWifiPasswordScreen
import com.bradalia.luna.windowactuators.wifiswitch.view.WaWifiSwitchIntroScreen
import com.bradalia.luna.windowactuators.wifiswitch.view.WifiNameScreen
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModel
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModelFactory
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import unnamed.AnimatedNavHost
import unnamed.ConfirmDialog
import unnamed.FailureScreen
import unnamed.FailureType
import unnamed.LoggerProvider
import unnamed.Route
import unnamed.SuccessScreen
import unnamed.WifiListScreen
import unnamed.defaultTransitionComposable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import android.provider.Settings

class WaWifiSwitchActivity : BaseActivity() {
    /**
     * Extras are read lazily on first use, and a missing extra becomes an empty string rather than
     * null, so the view model never receives null ids.
     */
    private val serialNumber : String by lazy {
        intent?.getStringExtra(
            EXTRA_SERIAL_NUMBER
        ).orEmpty()
    }

    private val bssid : String by lazy {
        intent?.getStringExtra(
            EXTRA_BSSID
        ).orEmpty()
    }

    private val systemId : String by lazy {
        intent?.getStringExtra(
            EXTRA_SYSTEM_ID
        ).orEmpty()
    }

    /**
     * This is only passed to the intro screen, presumably so it can show the network the device
     * used before the switch.
     */
    private val originalNetworkName : String by lazy {
        intent?.getStringExtra(
            EXTRA_ORIGINAL_NETWORK_NAME
        ).orEmpty()
    }

    /**
     * The factory pulls in the lazy extras the first time the view model is accessed, which
     * happens while composing, after the intent is available.
     */
    private val viewModel: WaWifiSwitchViewModel by viewModels {
        WaWifiSwitchViewModelFactory(
            application,
            systemId,
            serialNumber,
            bssid,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberAnimatedNavController()
            // Every screen that offers a quit action only flips this flag, so the confirmation
            // dialog is shared and the activity is finished only from its positive button.
            var showQuitDialog by remember { mutableStateOf(false) }

            if (showQuitDialog) {
                // Dismissing by tapping outside or pressing cancel just hides the dialog, while
                // confirming sets the result and closes the whole flow.
                ConfirmDialog(
                    title = stringResource(id = R.string.wa_wifi_switch_quit_registration_dialog_title),
                    content = stringResource(id = R.string.wa_wifi_switch_quit_registration_dialog_content),
                    negative = stringResource(id = R.string.all_cancel),
                    positive = stringResource(id = R.string.all_quit),
                    onDismissRequest = {
                        showQuitDialog = false
                    },
                    onDismiss = {
                        showQuitDialog = false
                        setResult(WA_RESULT_CODE)
                        finish()
                    }
                )
            }

            // The start destination is the guide, looked up through the route map so it matches
            // the route string registered just below.
            AnimatedNavHost(navController, getRouteNames().getValue(Route.SETUP_GUIDE)) {
                defaultTransitionComposable(getRouteNames().getValue(Route.SETUP_GUIDE)) {
                    // Backing out of the guide leaves the flow immediately, with no quit
                    // confirmation, using the same result code as quitting or succeeding.
                    WaWifiSwitchGuideScreen(
                        vm = viewModel,
                        onBack = {
                            setResult(WA_RESULT_CODE)
                            finish()
                        },
                        onNext = {
                            navController.navigate("SETUP_WIFI")
                        }
                    )
                }

                defaultTransitionComposable(getRouteNames().getValue(Route.SETUP_WIFI)) {
                    // The literal "SETUP_WIFI" navigated to from the guide must match the string
                    // the map gives for this route, or navigation would fail at runtime.
                    WaWifiSwitchIntroScreen(
                        viewModel,
                        navController,
                        onQuit = {
                            showQuitDialog = true
                        },
                        openWifiSettings = {
                            this@WaWifiSwitchActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        },
                        originalNetworkName = originalNetworkName
                    )
                }

                defaultTransitionComposable(getRouteNames().getValue(Route.WIFI_LIST)) {
                    WifiListScreen(
                        viewModel,
                        navController,
                        onQuit = {
                            showQuitDialog = true
                        },
                        onOpenWifiSettings = {
                            this@WaWifiSwitchActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        }
                    )
                }

                defaultTransitionComposable(getRouteNames().getValue(Route.WIFI_NAME)) {
                    WifiNameScreen(
                        viewModel,
                        navController,
                        onQuit = {
                            showQuitDialog = true
                        },
                    )
                }

                // The route carries the chosen network name as a path argument, and it falls back
                // to an empty string when absent.
                defaultTransitionComposable(
                    getRouteNames().getValue(Route.INPUT_PASSWORD),
                    arguments = listOf(
                        navArgument(NETWORK_NAME_NAV_ARGUMENT) {
                            type = NavType.StringType
                            defaultValue = ""
                        }
                    ),
                ) {
                    // Callers are expected to URL-encode the name before putting it in the route,
                    // since a raw slash would split the path. For example, "Home%20Net" or
                    // "Home+Net" both decode to "Home Net".
                    val networkName = URLDecoder.decode(
                        it.arguments?.getString(NETWORK_NAME_NAV_ARGUMENT) ?: "",
                        StandardCharsets.UTF_8.name()
                    )

                    WaWifiSwitchInputWifiPasswordScreen(
                        viewModel,
                        navController,
                        networkName,
                        onQuit = {
                            showQuitDialog = true
                        }
                    )
                }

                // The failure kind is passed as an integer path segment, such as "WIFI_FAILURE/3",
                // and FailureType.fromValue maps it back to an enum.
                defaultTransitionComposable(
                    getRouteNames().getValue(Route.WIFI_FAILURE),
                    arguments = listOf(
                        navArgument(FAILURE_TYPE_NAV_ARGUMENT_CODE) {
                            type = NavType.IntType
                        }
                    )
                ) {
                    // Bundle.getInt returns a primitive, so the WIFI_OTHER_ERROR fallback applies
                    // only when the arguments bundle itself is null, not when the key is missing.
                    FailureScreen(
                        navController,
                        FailureType.fromValue(
                            it.arguments?.getInt(FAILURE_TYPE_NAV_ARGUMENT_CODE)
                                ?: FailureType.WIFI_OTHER_ERROR.value
                        ),
                        onQuit = {
                            showQuitDialog = true
                        }
                    )
                }

                defaultTransitionComposable(getRouteNames().getValue(Route.WIFI_SUCCESS)) {
                    // Success closes the flow with the same result code as quitting, so the caller
                    // cannot tell the two outcomes apart from the code alone.
                    SuccessScreen(
                        viewModel,
                        navController,
                        onSuccess = {
                            setResult(WA_RESULT_CODE)
                            finish()
                        }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * These keys must stay in sync between createIntent and the lazy properties above, which
         * read them back.
         */
        private const val EXTRA_SYSTEM_ID = "wa_system_id"
        private const val EXTRA_SERIAL_NUMBER = "wa_serial_number"
        private const val EXTRA_BSSID = "wa_bssid"
        private const val EXTRA_ORIGINAL_NETWORK_NAME = "wa_original_network_name"
        /**
         * The two argument names are embedded in the route templates below, so renaming one
         * renames the path placeholder too.
         */
        private const val NETWORK_NAME_NAV_ARGUMENT = "wa_network_name"
        private const val FAILURE_TYPE_NAV_ARGUMENT_CODE = "wa_wifi_failure_type"
        private const val WA_RESULT_CODE = 1001
        private val LOGGER = LoggerProvider.j(WaWifiSwitchActivity::class.java.simpleName)

        /**
         * Builds the only intent this activity expects. Any extra left out here would surface as
         * an empty string in the view model.
         */
        fun createIntent(
            context: Context?,
            systemId: String,
            serialNumber: String,
            bssid: String,
            originalName: String
        ): Intent = Intent(context, WaWifiSwitchActivity::class.java).run {
            putExtra(EXTRA_SYSTEM_ID, systemId)
            putExtra(EXTRA_SERIAL_NUMBER, serialNumber)
            putExtra(EXTRA_BSSID, bssid)
            putExtra(EXTRA_ORIGINAL_NETWORK_NAME, originalName)
            // run returns its last expression, so the configured intent itself is returned rather
            // than the result of the last putExtra call.
            this
        }

        // Routes missing from the map fall back to the setup guide.
        private val ROUTE_NAMES = mapOf(
            Route.SETUP_GUIDE to "SETUP_GUIDE",
            Route.SETUP_WIFI to "SETUP_WIFI",
            Route.WIFI_LIST to "WIFI_LIST",
            Route.INPUT_PASSWORD to "INPUT_PASSWORD/{$NETWORK_NAME_NAV_ARGUMENT}",
            Route.WIFI_NAME to "WIFI_NAME",
            Route.WIFI_FAILURE to "WIFI_FAILURE/{$FAILURE_TYPE_NAV_ARGUMENT_CODE}",
            Route.WIFI_SUCCESS to "WIFI_SUCCESS"
        ).withDefault {
            "SETUP_GUIDE"
        }

        /**
         * Exposes the map with its default, so getValue on this result never throws for an
         * unmapped Route.
         */
        fun getRouteNames() = ROUTE_NAMES
    }
}
