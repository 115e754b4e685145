/*
 * Hosts a Compose navigation graph of five OTA update screens, opening on the destination named by
 * the launching intent. createIntent packs the system id, start route, failed-device list and
 * force flag into extras, and lazy properties read them back. All screens share one view model
 * built from the application and that system id. Most exit callbacks set RESULT_CANCELED before
 * finishing; only the success screen's continue action reports RESULT_OK.
 */
package com.bradalia.luna.windowactuators.ota

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.ota.view.WaOtaCheckUpdateScreen
import com.bradalia.luna.windowactuators.ota.view.WaOtaFailedListContent
import com.bradalia.luna.windowactuators.ota.view.WaOtaUpdateListScreen
import com.bradalia.luna.windowactuators.ota.view.WaOtaUpdatingScreen
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModelFactory
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.OTAUpdateSuccessScreen
import unnamed.WaOtaUpdateRoute
import unnamed.defaultTransitionComposable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

class WaOtaUpdateActivity : BaseActivity() {
    /**
     * A missing extra yields an empty id rather than null, and the view model factory receives it
     * as is.
     */
    private val systemId by lazy { intent?.getStringExtra("wa_system_id") ?: "" }
    /**
     * The intent must carry a route extra, which createIntent always puts (CHECK_UPDATES by
     * default); without one, the non-null cast throws on first access.
     */
    private val route by lazy { intent?.getSerializableExtra("wa_route_id") as WaOtaUpdateRoute }
    /**
     * A missing extra gives an empty array, so the failed-list screen shows no devices.
     */
    private val failedList by lazy { intent?.getStringArrayExtra("wa_failed_list") ?: arrayOf() }
    private val forceUpdate by lazy { intent?.getBooleanExtra("wa_force_update", false) ?: false }

    /**
     * The factory runs on first access. The resulting instance is shared by every destination and
     * kept across configuration changes.
     */
    private val viewModel: WaOtaUpdateViewModel by viewModels {
        WaOtaUpdateViewModelFactory(application, systemId)
    }

    companion object {
        /**
         * Enum routes are Serializable, so putExtra stores the route and getSerializableExtra
         * reads it back.
         */
        fun createIntent(context: Context?, systemId: String, route: WaOtaUpdateRoute = WaOtaUpdateRoute.CHECK_UPDATES, failedList: Array<String> = arrayOf(), forceUpdate: Boolean = false): Intent {
            return Intent(context, WaOtaUpdateActivity::class.java)
                .putExtra("wa_system_id", systemId)
                .putExtra("wa_route_id", route)
                .putExtra("wa_failed_list", failedList)
                .putExtra("wa_force_update", forceUpdate)
        }

        private val LOGGER: Logger4 = LoggerProvider.j(WaOtaUpdateActivity::class.java.simpleName)

        /**
         * The mapped strings are the NavHost destination ids. Literal navigation calls such as
         * "CHECK_UPDATES" in the retry handler must match them exactly.
         */
        private val ROUTE_NAMES = mapOf(
            WaOtaUpdateRoute.CHECK_UPDATES to "CHECK_UPDATES",
            WaOtaUpdateRoute.UPDATES_AVAILABLE to "UPDATES_AVAILABLE",
            WaOtaUpdateRoute.UPDATING to "UPDATING",
            WaOtaUpdateRoute.UPDATE_COMPLETE to "UPDATE_COMPLETE",
            WaOtaUpdateRoute.UPDATE_FAIL_LIST_DASHBOARD to "UPDATE_FAIL_LIST_DASHBOARD",
        ).let {
            // Only getValue uses this default; a plain get on an unmapped route still returns
            // null.
            it.withDefault { "CHECK_UPDATES" }
        } // default failsafe behavior but if forgot to add a route it would just go to the start.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navHostController = rememberNavController()
            // The start destination comes from the intent. For example, launching with
            // UPDATE_FAIL_LIST_DASHBOARD opens the failed list with nothing beneath it on the back
            // stack.
            NavHost(
                navHostController,
                ROUTE_NAMES.getValue(route),
            ) {
                defaultTransitionComposable(ROUTE_NAMES.getValue(WaOtaUpdateRoute.CHECK_UPDATES)) {
                    WaOtaCheckUpdateScreen(
                        activityViewModel = viewModel,
                        controller = navHostController,
                        onFinishActivity = {
                            setResult(RESULT_CANCELED)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(ROUTE_NAMES.getValue(WaOtaUpdateRoute.UPDATES_AVAILABLE)) {
                    // The force-update extra is forwarded here as isFinished and reaches no other
                    // screen.
                    WaOtaUpdateListScreen(
                        activityViewModel = viewModel,
                        controller = navHostController,
                        isFinished = forceUpdate,
                        onFinishActivity = {
                            setResult(RESULT_CANCELED)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(ROUTE_NAMES.getValue(WaOtaUpdateRoute.UPDATING)) {
                    WaOtaUpdatingScreen(
                        activityViewModel = viewModel,
                        controller = navHostController,
                        onFinishActivity = {
                            setResult(RESULT_CANCELED)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(ROUTE_NAMES.getValue(WaOtaUpdateRoute.UPDATE_COMPLETE)) {
                    // Continuing from this screen is the only path that reports RESULT_OK to the
                    // caller.
                    OTAUpdateSuccessScreen(
                        onContinue = {
                            setResult(RESULT_OK)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(ROUTE_NAMES.getValue(WaOtaUpdateRoute.UPDATE_FAIL_LIST_DASHBOARD)) {
                    WaOtaFailedListContent(
                        failedDeviceList = failedList.toList(),
                        // Return to the check-updates screen, navigating to it if it is not on the back stack
                        onTryAgain = {
                            if (!navHostController.popBackStack("CHECK_UPDATES", inclusive = false)) {
                                // With inclusive = false the check screen itself stays when it is
                                // popped back to. This navigate branch runs only when the activity
                                // started directly on the failed list, so that screen was never
                                // stacked.
                                navHostController.navigate("CHECK_UPDATES")
                            }
                        },
                        onFinishActivity = {
                            setResult(RESULT_CANCELED)
                            finish()
                        },
                    )
                }
            }
        }
    }
}
