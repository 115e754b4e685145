/*
 * Hosts the locking schedule flow for one lock. The caller builds the launch intent with the
 * lock's DeviceId under the "deviceId" extra. onCreate reads that id back, registers a permissions
 * launcher on the Google Home client, then shows the navigation host in the main theme.
 */
package com.bradalia.luna.ui.settings.lockingSchedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.tallevo.device.core.model.DeviceId
import unnamed.AppComponent
import unnamed.LockingScheduleNavHost
import unnamed.MainTheme

class LockingScheduleActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, deviceId: DeviceId): Intent {
            // The "deviceId" key must match the one read back in onCreate.
            return Intent(context, LockingScheduleActivity::class.java).putExtra("deviceId", deviceId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null client throws here, before any content is set.
        val googleHomeClient = AppComponent.get().googleHomeClient() ?: throw IllegalStateException("Google Home Client is null")
        googleHomeClient.registerPermissionsLauncher(this)
        // The cast throws if the extra is missing, so this activity must be started through
        // createIntent.
        val deviceId = intent.getParcelableExtra<DeviceId>("deviceId") as DeviceId
        setComposeContent {
            MainTheme(false) {
                // Passing ::finish as onFinish lets the flow close this activity.
                LockingScheduleNavHost(
                    lockId = deviceId,
                    onFinish = ::finish
                )
            }
        }
    }
}
