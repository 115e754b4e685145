package com.bradalia.luna.ui.smartAlerts

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bradalia.luna.model.schedule.SmartAlert
import unnamed.FireAnalytics
import unnamed.SmartAlertsListScreen
import unnamed.SupportArticle

/**
 * Maps each list screen callback to an activity launch from context; finish is passed through
 * unchanged.
 */
class SmartAlertsListRoute(
    private val viewModel: SmartAlertsListViewModel,
    private val context: Context,
    private val deviceId: String,
    private val finish: () -> Unit
) {
    companion object {
        /**
         * Edits take the device from the alert itself, not the route's deviceId, and pass existing
         * = true so the editor updates rather than creates.
         */
        private fun openSmartAlertEditor(context: Context, smartAlert: SmartAlert) {
            context.startActivity(
                CreateOrUpdateSmartAlertActivity.createIntent(
                    context = context,
                    existing = true,
                    smartAlert = smartAlert,
                    deviceId = smartAlert.deviceID
                )
            )
        }

        /**
         * Both help links build their intents through the view model, so only the article differs
         * between them.
         */
        private fun openSmartAlertsPage(context: Context, viewModel: SmartAlertsListViewModel) {
            context.startActivity(
                viewModel.supportArticleIntents.createIntent(SupportArticle.SMART_ALERTS)
            )
        }

        private fun openProductBridge(context: Context, viewModel: SmartAlertsListViewModel) {
            context.startActivity(
                viewModel.supportArticleIntents.createIntent(SupportArticle.PRODUCT_BRIDGE)
            )
        }

        /**
         * A new alert has no alert object, so the route's deviceId is its only link to the device.
         */
        private fun openNewSmartAlertForDevice(
            context: Context,
            deviceId: String
        ) {
            context.startActivity(
                CreateOrUpdateSmartAlertActivity.createIntent(
                    context = context,
                    existing = false,
                    smartAlert = null,
                    deviceId = deviceId
                )
            )
        }
    }

    @Composable
    fun Content(
        animatedContentScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        FireAnalytics.trackScreenView("smart_alerts_list")
        SmartAlertsListScreen(
            viewModel = viewModel,
            openSmartAlertEditor = {
                openSmartAlertEditor(context, it)
            },
            openSmartAlertsPage = {
                openSmartAlertsPage(context, viewModel)
            },
            openProductBridge = {
                openProductBridge(context, viewModel)
            },
            onSetupNewSmartAlert = {
                openNewSmartAlertForDevice(context, deviceId)
            },
            finish = finish,
        )
    }
}
