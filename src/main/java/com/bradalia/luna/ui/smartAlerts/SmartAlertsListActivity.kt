/*
 * Hosts the smart alerts list screen for a single device, whose id arrives as the "deviceId"
 * intent extra written by createIntent. onCreate reads that extra, then hands it to
 * SmartAlertsListNavHost inside MainTheme, together with a remembered nav controller and finish as
 * the exit callback.
 */
package com.bradalia.luna.ui.smartAlerts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import unnamed.AppComponent
import unnamed.MainTheme

class SmartAlertsListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class setup runs.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)

        // The activity cannot start without a device id, because every screen in the nav host is
        // scoped to it.
        val deviceId = intent.getStringExtra("deviceId")
            ?: throw IllegalArgumentException("Missed mandatory arguments: deviceId;")
        setComposeContent {
            MainTheme {
                val navController = rememberNavController()
                SmartAlertsListNavHost(
                    deviceId = deviceId,
                    savedStateRegistryOwner = this,
                    navHostController = navController,
                    context = this,
                    onFinish = ::finish
                )
            }
        }
    }

    companion object {

        fun createIntent(
            context: Context,
            deviceId: String
        ): Intent {
            return Intent(context, SmartAlertsListActivity::class.java)
                .putExtra("deviceId", deviceId)
        }
    }
}
