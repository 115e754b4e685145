package unnamed

import com.bradalia.luna.model.Lock

/** When the low-battery alert of a lock is snoozed until, kept in [AppPreferences]; -1 when never snoozed. */
object BatterySnooze {
    fun snoozedUntil(lock: Lock): Long = AppPreferences.getLowBatteryAlertSnooze(lock)

    fun setSnoozedUntil(lock: Lock, untilMillis: Long) {
        AppPreferences.setLowBatteryAlertSnooze(lock, untilMillis)
    }
}
