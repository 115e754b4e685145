/*
 * Models actions a user can trigger on a device, each navigating from a given Context. Lock
 * actions carry a lock and route through HouseNavigator by its house and lock IDs, while house
 * actions carry only a house ID. Callers pick a subclass and call perform.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock

sealed class DeviceAction(val deviceType: AugDeviceType) {

  abstract fun perform(context: Context)

  sealed class LockDeviceAction(
    deviceType: AugDeviceType,
    val lock: Lock
  ) : DeviceAction(deviceType) {

    open fun openLockSettings(context: Context) {
      HouseNavigator.startHouseWithLock(context, lock.getHouseID(), lock.getID())
    }

    class OpenLockAction(
      deviceType: AugDeviceType,
      lock: Lock
    ) : LockDeviceAction(deviceType, lock) {

      override fun perform(context: Context) {
        // Passes the bridge ID only when the lock has a bridge and null otherwise, then starts the
        // whole built activity stack.
        HouseNavigator.createBridgeTaskStack(
            context,
            lock.getID(),
            lock.getHouseID(),
            if (lock.hasBridge()) lock.getBridge().getID() else null).startActivities()
      }
    }

    class LockHouseAction(
      deviceType: AugDeviceType,
      lock: Lock
    ) : LockDeviceAction(deviceType, lock) {

      override fun perform(context: Context) {
        // Delegates to openLockSettings, so an override of that method changes this action too.
        openLockSettings(context)
      }
    }

    class KeypadSettingsAction(
      deviceType: AugDeviceType,
      lock: Lock,
      val keypad: Keypad,
      val keypadSettingsVersion: String
    ) : LockDeviceAction(deviceType, lock) {

      override fun perform(context: Context) {
        // Opens only the lock's house as a new task, not the lock settings.
        HouseNavigator.startHouseAsNewTask(context, lock.getHouseID())
      }
    }
  }

  sealed class HouseDeviceAction(
    deviceType: AugDeviceType,
    protected val houseID: String
  ) : DeviceAction(deviceType) {

    open fun openHouse(context: Context) {
      HouseNavigator.startHouseAsNewTask(context, houseID)
    }

    open class OpenHouseAction(
      deviceType: AugDeviceType,
      houseID: String
    ) : HouseDeviceAction(deviceType, houseID) {

      override fun perform(context: Context) {
        openHouse(context)
      }
    }
  }
}
