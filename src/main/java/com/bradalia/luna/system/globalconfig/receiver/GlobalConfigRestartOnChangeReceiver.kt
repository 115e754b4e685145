/*
 * Restarts the app when a broadcast with the expected GlobalConfig action carries a true
 * hasChanged extra. Any other action is logged and ignored, and an unchanged config is only
 * logged.
 */
package com.bradalia.luna.system.globalconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import unnamed.AppUtils
import unnamed.LoggerProvider

/**
 * Receiver for GlobalConfig broadcasts. Restarts the application when the
 * received GlobalConfig reports that it has changed.
 */
@StabilityInferred(parameters = 0)
class GlobalConfigRestartOnChangeReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // The constant sits on the left of the comparison, so a null intent.action does not throw.
        // A null action is treated as a wrong action.
        if ("com.bradalia.bennu.action.GLOBAL_CONFIG_RECEIVED" != intent.action) {
            logger.D("Wrong action received: " + intent.action)
            return
        }

        logger.C("Received broadcast")
        // A missing extra defaults to false, so only an explicit true triggers the restart.
        if (intent.getBooleanExtra("hasChanged", false)) {
            logger.D("GlobalConfig has changed.  Restarting...")
            AppUtils.restartApp(context)
        } else {
            logger.C("GlobalConfig remains the same")
        }
    }

    companion object {
        private val logger = LoggerProvider.l(GlobalConfigRestartOnChangeReceiver::class.java.simpleName)
    }
}
