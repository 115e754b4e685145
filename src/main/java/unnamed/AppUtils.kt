package unnamed

import android.app.Activity
import android.content.Context

import androidx.annotation.WorkerThread

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.utils.isAtLeast
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tallevo.device.core.model.FirmwareVersion

import kotlinx.coroutines.runBlocking

object AppUtils {
    private val logger: AppLogger = AppLoggerFactory.getLogger(AppUtils::class.java)

    /**
     * Blocks the calling thread until the network state is read, so keep it off the main thread.
     */
    @JvmStatic
    @WorkerThread
    fun isNetworkConnected(context: Context): Boolean {
        return runBlocking { NetworkStateProvider.getInstance(context).getNetworkState() == ConnectivityState.ONLINE }
    }

    /** Runs [action] on [activity]'s UI thread; nothing runs once a fragment has lost its activity. */
    @JvmStatic
    fun runOnUiThread(activity: Activity?, action: Runnable) {
        activity?.runOnUiThread(action)
    }

    /** Restarts the application process (ProcessPhoenix, the restart Luna's start already checks for). */
    @JvmStatic
    fun restartApp(context: Context) {
        ProcessPhoenix.triggerRebirth(context)
    }

    @JvmStatic
    fun showErrorDialog(context: Context) {
        MaterialDialog.Builder(context)
            .title(2132020443)
            .content(2132020442)
            .contentGravity(GravityEnum.CENTER)
            .positiveText(2132017559)
            .theme(Theme.LIGHT)
            .show()
    }

    /**
     * Checks entry code is supported for the given lock.
     */
    fun isEntryCodeSupported(lock: Lock?): Boolean {
        // A null lock logs a warning and returns false instead of throwing.
        if (lock != null) {
            return (AppFeaturesModel.enableSettingEntryCodeFromLockSetup()
                    && lock.supportsEntryCodes())
        } else {
            logger.warn("Lock is null")
        }
        return false
    }

    /**
     * Checks if the given lock is an L5 lock on firmware version 1.1.12 or newer.
     */
    fun isSupported5ghz(lock: Lock): Boolean {
        // Any failure while parsing the firmware string is logged and returned as false. The
        // serial check is a plain substring match, so "L5" anywhere in the serial passes. Firmware
        // 1.1.12 itself qualifies because the check is at least, not greater than.
        try {
            val currentLockFirmwareVersion = FirmwareVersion.parse(lock.firmwareVersion)
            return lock.serial.contains("L5") && currentLockFirmwareVersion.isAtLeast(FirmwareVersion.parse("1.1.12"))
        } catch (e: Exception) {
            logger.error("isSupported5ghz: received firmware version string ${lock.firmwareVersion}; Failed to parse", e)
            return false
        }
    }
}
