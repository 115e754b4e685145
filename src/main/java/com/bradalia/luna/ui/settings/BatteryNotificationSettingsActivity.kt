/*
 * Hosts the battery notification settings screen for one lock, whose id arrives as the "lock_id"
 * extra set by createIntent. The push toggle goes through handlePushToggleClick, which writes to
 * LockPolicyViewModel when switching off or when the system allows notifications; otherwise it
 * opens the app's notification settings. The isPushEnabled and isPendingPermission flags are
 * Compose state, refreshed in onResume, so the screen redraws after the user returns from system
 * settings.
 */
package com.bradalia.luna.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.viewmodel.LockPolicyViewModel
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory
import com.tallevo.device.core.model.DeviceId
import unnamed.BatteryNotificationSettingsScreen
import unnamed.CompatUtils
import unnamed.EdgeToEdgeSurface

class BatteryNotificationSettingsActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, lockId: DeviceId): Intent {
            val intent = Intent(context, BatteryNotificationSettingsActivity::class.java)
            intent.putExtra("lock_id", lockId)
            return intent
        }
    }

    override fun shouldRequestNotificationsOnPostCreate(): Boolean = false

    private val notificationsEnabled: Boolean
        get() = NotificationManagerCompat.from(this).areNotificationsEnabled()

    /**
     * On Android 13 and later, raises the alert whenever notifications are off; the flag is
     * cleared only by the dismiss or confirm handlers.
     */
    private fun requestPermissionIfNeeded() {
        @Suppress("KotlinConstantConditions")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isPushEnabled) {
                isPendingPermission = true
            }
        }
    }

    lateinit var lockPolicyViewModel: LockPolicyViewModel

    /**
     * Compose state, so reading it inside setComposeContent recomposes the screen when onResume
     * changes it.
     */
    private val isPushEnabledState = mutableStateOf(true)
    private var isPushEnabled: Boolean
        get() = isPushEnabledState.value
        set(value) { isPushEnabledState.value = value }

    private val isPendingPermissionState = mutableStateOf(false)
    private var isPendingPermission: Boolean
        get() = isPendingPermissionState.value
        set(value) { isPendingPermissionState.value = value }

    /**
     * Switching off always saves at once. Switching on with notifications blocked on Android 13+
     * saves nothing, so the user must enable notifications and tap again.
     */
    private fun handlePushToggleClick(isChecked: Boolean) {
        if (!isChecked) {
            lockPolicyViewModel.updateBatterySwitch(LockPolicyViewModel.BatterySwitch.PUSH, isChecked = false)
            return
        }

        @Suppress("KotlinConstantConditions")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!notificationsEnabled) {
                // Kick the user to system settings.
                openAppNotificationSettings()
                return
            }
        }

        lockPolicyViewModel.updateBatterySwitch(LockPolicyViewModel.BatterySwitch.PUSH, isChecked = true)
    }

    /**
     * Hides the alert before leaving; onResume shows it again if notifications are still off on
     * return.
     */
    private fun onAllowNotificationsClick() {
        isPendingPermission = false
        openAppNotificationSettings()
    }

    private fun openAppNotificationSettings() {
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").also {
            it.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the extra is missing, so the activity must be started with an intent like the
        // one createIntent builds.
        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, "lock_id", DeviceId::class.java)

        lockPolicyViewModel = ViewModelProvider(
            this,
            LockPolicyViewModelFactory(lockId.id)
        ).get(LockPolicyViewModel::class.java)

        // Seeded before composition so the first frame matches system state.
        isPushEnabled = notificationsEnabled
        setComposeContent {
            EdgeToEdgeSurface {
                BatteryNotificationSettingsScreen(
                    viewModel = lockPolicyViewModel,
                    onBackClick = ::finish,
                    onSummaryChanged = ::handlePushToggleClick,
                    pushAvailable = isPushEnabled,
                    showAlert = isPendingPermission,
                    onAlertDismiss = { isPendingPermission = false },
                    onAlertConfirm = ::onAllowNotificationsClick
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isPushEnabled = notificationsEnabled
        requestPermissionIfNeeded()
    }
}
