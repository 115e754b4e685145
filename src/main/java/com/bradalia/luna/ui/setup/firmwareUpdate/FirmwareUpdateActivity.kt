/*
 * Hosts the firmware update Compose flow for the device passed in the launch intent and reports
 * whether it succeeded as the activity result. It registers with the default EventBus in onCreate
 * and unregisters in onDestroy. In between, each ActivityEvent sets a Compose state flag, which
 * the nav host reads as its updating flag. Callers build the launch intent with createIntent so
 * the extra key matches the one read here.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bradalia.luna.framework.BaseActivity
import com.tallevo.device.core.model.DeviceId
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityEvent
import unnamed.MainTheme
import unnamed.Subscribe

/**
 * Hosting Activity for FirmwareUpdate NavHost
 */
class FirmwareUpdateActivity : BaseActivity() {

    private val activityRegistry = EventBus.getDefault()

    private val updateInProgress = mutableStateOf(false)

    @Subscribe
    fun onActivityEvent(activityEvent: ActivityEvent) {
        // An event naming FirmwareUpdateActivity sets the flag to false; an event naming any other
        // activity sets it to true.
        updateInProgress.value = activityEvent.activityName != FirmwareUpdateActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must come from createIntent: a missing extra yields null and the non-null
        // cast throws.
        val deviceId = intent.getParcelableExtra<Parcelable>(EXTRA_DEVICE_ID) as DeviceId

        activityRegistry.register(this)
        setComposeContent {
            MainTheme(false) {
                val isUpdating = updateInProgress.value
                // Keyed on the activity, so the same callback survives recompositions.
                val onFinish = remember(this) {
                    { success: Boolean ->
                        if (success) {
                            setResult(Activity.RESULT_OK)
                        } else {
                            // A failure is reported with this custom code rather than the standard
                            // canceled result.
                            setResult(RESULT_CANCELED_UPDATE_FAILED)
                        }
                        finish()
                    }
                }
                FirmwareUpdateNavHost(deviceId, isUpdating, onFinish = onFinish)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        activityRegistry.unregister(this)
    }

    companion object {
        private const val RESULT_CANCELED_UPDATE_FAILED = 6001
        private const val EXTRA_DEVICE_ID = "deviceId"

        fun createIntent(context: Context, deviceId: DeviceId): Intent {
            return Intent(
                context,
                FirmwareUpdateActivity::class.java
            ).also {
                it.putExtra(EXTRA_DEVICE_ID, deviceId)
            }
        }
    }
}
