/*
 * Renders the smart-alerts list screen and turns its callbacks into activity launches. The class
 * holds the view model, context, device id and finish callback. The companion's helpers build each
 * Intent, either for the create-or-update activity or for a branded support-article URL from the
 * view model.
 */
package com.bradalia.luna.ui.smartAlerts

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bradalia.luna.model.schedule.SmartAlert
import unnamed.FireAnalytics
import unnamed.SmartAlertsListScreen
import unnamed.SupportArticle

class SmartAlertsListRoute(
    private val viewModel: SmartAlertsListViewModel,
    private val context: Context,
    private val deviceId: String,
    private val finish: () -> Unit
) {
    companion object {
        /**
         * Edit mode takes the device id stored on the alert itself, not the route's deviceId.
         */
        private fun openSmartAlertEditor(context: Context, smartAlert: SmartAlert) {
            context.startActivity(
                CreateOrUpdateSmartAlertActivity.createIntent(
                    context = context,
                    isEditMode = true,
                    smartAlert = smartAlert,
                    deviceId = smartAlert.deviceID
                )
            )
        }

        /**
         * The route supplies only the article key, and viewModel.brandedUrlCreator turns it into
         * the view Intent.
         */
        private fun openSmartAlertsPage(context: Context, viewModel: SmartAlertsListViewModel) {
            context.startActivity(
                viewModel.brandedUrlCreator.createViewIntent(SupportArticle.SMART_ALERTS)
            )
        }

        private fun openProductBridge(context: Context, viewModel: SmartAlertsListViewModel) {
            context.startActivity(
                viewModel.brandedUrlCreator.createViewIntent(SupportArticle.PRODUCT_BRIDGE)
            )
        }

        /**
         * Create mode passes a null alert, so the editor receives only the device id.
         */
        private fun openNewSmartAlertForDevice(
            context: Context,
            deviceId: String
        ) {
            context.startActivity(
                CreateOrUpdateSmartAlertActivity.createIntent(
                    context = context,
                    isEditMode = false,
                    smartAlert = null,
                    deviceId = deviceId
                )
            )
        }
    }

    /**
     * Both parameters come from the addComposable lambda, and neither is read here.
     */
    @Composable
    fun Content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This is a plain call in the composable body, so it runs on every recomposition of
        // Content and not only once per visit.
        FireAnalytics.trackScreenView("smart_alerts_list")
        // onBannerDismiss calls the finish callback supplied by the nav host.
        SmartAlertsListScreen(
            viewModel = viewModel,
            onAlert = {
                openSmartAlertEditor(context, it)
            },
            onAdd = {
                openSmartAlertsPage(context, viewModel)
            },
            onHelp = {
                openProductBridge(context, viewModel)
            },
            onLearnMore = {
                openNewSmartAlertForDevice(context, deviceId)
            },
            onBannerDismiss = finish,
        )
    }
}
