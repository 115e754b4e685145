/*
 * Shows one switch for a lock's low-battery-unlock setting: it reads the current value from the
 * lock over Bluetooth when the screen starts, and writes a new value when the user toggles it.
 * onCreate finds the lock from the intent extra and wires the views. onStart opens a connection
 * through openLockConnection, reads the setting and moves the switch to match. onEnabledChecked
 * handles toggles and asks for confirmation only when turning the setting off; saveAndEnable then
 * sends the value and finishes the activity after a short delay. skipNextToggle is shared by these
 * paths so that code-driven switch changes do not start a save.
 */
package com.bradalia.luna.ui.settings.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityLowBatteryUnlockSettingsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.AppLoggerFactory
import unnamed.AugustUtils
import io.reactivex.Flowable
import unnamed.CompositeDisposable
import unnamed.DeviceParameter
import unnamed.LockRepository
import unnamed.MainScheduler
import unnamed.RetryConfig
import unnamed.Single
import unnamed.Snackbar
import unnamed.UnitySettings

class LowBatteryUnlockActivity : BaseActivity() {

    @Inject
    lateinit var lockRepository: LockRepository
    private lateinit var lock: Lock
    /**
     * Created on first use and then reused, so the value set in saveAndEnable is the same object
     * sent to the lock.
     */
    private val unitySettings = lazy { UnitySettings() }
    private val disposables = CompositeDisposable()

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var rippleFrameLayout: RippleFrameLayout
    private lateinit var headerActionBarTitle: TextView
    private lateinit var mSwitch: Switch
    private lateinit var mSettingsMessage: TextView

    /**
     * When true, the next checked-change callback is swallowed and the flag is reset; it must be
     * set before any code-driven change to mSwitch.isChecked.
     */
    private var skipNextToggle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because lockRepository is read later in this method.
        AppComponent.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        val binding = ActivityLowBatteryUnlockSettingsBinding.inflate(layoutInflater)
        coordinatorLayout = binding.coordinatorLayoutA
        // Action bar
        rippleFrameLayout = binding.lowBatteryUnlockSettingsActionBar.headerBackButtonRipple
        headerActionBarTitle = binding.lowBatteryUnlockSettingsActionBar.headerActionBarTitle
        // Elements
        mSwitch = binding.lowBatteryUnlockSettingsSwitch
        mSettingsMessage = binding.lowBatteryUnlockSettingsMessaging
        // Listeners
        rippleFrameLayout.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // This listener fires for user taps and also for assignments to isChecked in code, which
        // is why skipNextToggle exists.
        mSwitch.setOnCheckedChangeListener { _, isChecked -> onEnabledChecked(isChecked) }
        setContentView(binding.root)
        // Setting copy
        headerActionBarTitle.text = getString(R.string.low_battery_unlock_settings).uppercase(Locale.getDefault())
        // If no lock was found, close the activity immediately
        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
        // With no extra, lock is never assigned and the activity finishes at once.
        if (lockId == null) {
            LOG.warn("Low battery unlock lockID is empty")
            finish()
            return
        }
        if (lockRepository.findLock(lockId) == null) {
            LOG.warn("Low battery unlock can not find lock from database")
            finish()
            return
        }
        // The lock is looked up a second time here, and the force-unwrap relies on it returning
        // the same non-null result as the check above.
        lock = lockRepository.findLock(lockId)!!
    }

    private fun onEnabledChecked(isChecked: Boolean) {
        // To stop the toggle updating twice, as well as the toggle getting stuck in the state the user set it to if they cancel out
        if (skipNextToggle) {
            skipNextToggle = false
            return
        }
        // If the user is trying to enable low battery unlock, enable it without displaying a dialog. Otherwise, show a dialog to confirm
        // or cancel
        if (isChecked) {
            // Turning the setting on is saved immediately, with no confirmation dialog.
            saveAndEnable(isChecked)
            mSettingsMessage.setText(R.string.low_battery_unlock_on_message)
        } else {
            MaterialDialog.Builder(this)
                .title(R.string.low_battery_unlock_dialog_header)
                .content(R.string.low_battery_unlock_dialog_message)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative { _, _ ->
                    LOG.debug("user select cancel, so back to checked")
                    // Turn the switch back on without saving so the setting is not disabled
                    skipNextToggle = true
                    // The flag is set before the switch flips back, so the callback this triggers
                    // does not reopen the dialog.
                    mSwitch.isChecked = true
                }
                .onPositive { _, _ ->
                    saveAndEnable(isChecked)
                    mSettingsMessage.setText(R.string.low_battery_unlock_off_message)
                }
                .cancelable(false)
                .show()
        }
    }

    private fun saveAndEnable(isChecked: Boolean) {
        // The local settings object is updated before sending, because that same object is the
        // payload of sendSetUnitySettings.
        getUnitySettings().setLowBatteryUnlock(isChecked)
        val dialog = MaterialDialog.Builder(this)
            .title(R.string.low_battery_unlock_opening_lock_dialog_header)
            .content(R.string.low_battery_unlock_opening_lock_dialog_message)
            .progressIndeterminateStyle(true).progress(true, 100).show()
        // Connects, sends only the LOW_BATTERY_UNLOCK parameter, and reports success only if the
        // lock's response includes that parameter; the whole chain is retried according to
        // RetryConfig.
        disposables.add(openLockConnection()
            .flatMap { lock ->
                lock.sendSetUnitySettings(EnumSet.of(DeviceParameter.LOW_BATTERY_UNLOCK), getUnitySettings())
                    .map { it.includes(DeviceParameter.LOW_BATTERY_UNLOCK) }
            }
            .retryWhen(RetryConfig(3, 3, TimeUnit.SECONDS))
            .observeOn(MainScheduler.mainThread())
            .subscribe(
                { wasSuccessful ->
                    dialog.dismiss()
                    // Whether the save succeeds or not, the activity finishes FOR_VISUALS_DELAY_MS
                    // later so the Snackbar is visible first.
                    if (wasSuccessful) {
                        Snackbar.make(coordinatorLayout).setTextRes(R.string.low_battery_setting_saved).show()
                    } else {
                        Snackbar.make(coordinatorLayout).setTextRes(R.string.error_setting_low_battery_unlock).show()
                    }
                    // Wait 500ms before finishing the activity
                    MainScheduler.mainThread().scheduleDirect(
                        { finish() },
                        FOR_VISUALS_DELAY_MS,
                        TimeUnit.MILLISECONDS
                    )
                }
            ) { _ ->
                dialog.dismiss()
                // An error after all retries ends the same way as a false result: error Snackbar,
                // then a delayed finish.
                Snackbar.make(coordinatorLayout).setTextRes(R.string.error_setting_low_battery_unlock).show()
                // Wait 500ms before finishing the activity
                MainScheduler.mainThread().scheduleDirect(
                    { finish() },
                    FOR_VISUALS_DELAY_MS,
                    TimeUnit.MILLISECONDS
                )
            })
    }

    // Will log an error and finish the activity if it's unable to get the lock's unity settings
    override fun onStart() {
        super.onStart()
        // The loading dialog stays up until the read completes or fails.
        val dialog = MaterialDialog.Builder(this)
            .title(R.string.low_battery_unlock_loading_dialog_header)
            .content(R.string.loading_content)
            .progress(true, 0)
            .progressIndeterminateStyle(true).show()
        disposables.add(openLockConnection()
            .flatMap { lock ->
                lock.getUnitySettings(EnumSet.of(DeviceParameter.LOW_BATTERY_UNLOCK))
                    .map { unitySettings -> unitySettings.isLowBatteryUnlockOn() }
            }
            .observeOn(MainScheduler.mainThread())
            .subscribe(
                { readState ->
                    if (readState) {
                        // The listener fires only on a real change. If the switch is off and the
                        // lock reports on, the flag becomes true and the change is swallowed. If
                        // the switch is already on, the flag stays false and no callback fires.
                        skipNextToggle = !mSwitch.isChecked
                        mSettingsMessage.setText(R.string.low_battery_unlock_on_message)
                        mSwitch.isChecked = true
                    } else {
                        mSettingsMessage.setText(R.string.low_battery_unlock_off_message)
                        // Mirror of the branch above: the flag is raised only when the switch is
                        // currently on and will actually flip to off.
                        skipNextToggle = mSwitch.isChecked
                        mSwitch.isChecked = false
                    }
                    dialog.dismiss()
                }
            ) { err ->
                LOG.error("Error while getting low battery unlock info", err)
                dialog.dismiss()
                // If the current value cannot be read, the screen cannot show a reliable state, so
                // it reports the error and closes.
                Snackbar.make(coordinatorLayout).setTextRes(R.string.low_battery_unlock_get_error)
                    .show()
                // Wait 500ms before finishing the activity
                MainScheduler.mainThread().scheduleDirect(
                    { finish() },
                    FOR_VISUALS_DELAY_MS,
                    TimeUnit.MILLISECONDS
                )
            })
    }

    override fun onStop() {
        // Disconnect once we're done
        lock.closeBLConnection()
        super.onStop()
    }

    override fun onDestroy() {
        // Subscriptions are disposed only at destroy, not at stop.
        AugustUtils.disposeQuietly(disposables)
        super.onDestroy()
    }

    private fun openLockConnection(): Single<Lock> {
        // Turns the lock's connection stream into a Single. Emissions carrying a Bluetooth error
        // become errors, and each attempt gets a 10-second timeout and the retries set by
        // RetryConfig.
        return lock.openBLConnection(null)
            .flatMap {
                // Fail the connection attempt if the lock reports a Bluetooth error
                val bluetoothConnectionError = it.getBluetoothConnectionError()
                if (bluetoothConnectionError == null) {
                    Flowable.just(it)
                } else {
                    Flowable.error(BluetoothException(bluetoothConnectionError.toString()))
                }
            }
            .timeout(10, TimeUnit.SECONDS)
            .retryWhen(RetryConfig(10, 1750, TimeUnit.MILLISECONDS))
            .filter { l: Lock -> l.hasOpenBLConnection() }.firstOrError()
    }

    private fun getUnitySettings(): UnitySettings {
        return unitySettings.value
    }

    companion object {
        /**
         * Delay before finishing after a save or a read error.
         */
        const val FOR_VISUALS_DELAY_MS = 500L
        private val LOG = AppLoggerFactory.getLogger(LowBatteryUnlockActivity::class.java)
        /**
         * Stores the lock ID under the same extra key that onCreate reads.
         */
        fun createLaunchIntent(
            context: Context,
            lock: Lock
        ) = Intent(context, LowBatteryUnlockActivity::class.java)
            .putExtra("com.bradalia.lock_extras_key", lock.getID())
    }
}
