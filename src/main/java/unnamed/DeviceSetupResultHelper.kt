package unnamed

import android.app.Activity
import android.content.Intent
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData

/**
 * What the device setup host (NewDeviceSetupActivity) does with the result a setup flow ends with
 * (ISSNewDeviceSetupResultData under "resultData", which DeviceSetupNavigator sets): after a lock,
 * keypad or bridge setup it opens the lock in its house (with the bridge's settings after a bridge
 * setup, as DeviceAction.OpenLockAction does); leaving setup goes back to the keychain.
 */
object DeviceSetupResultHelper {
    @JvmStatic
    fun getResultData(intent: Intent?): ISSNewDeviceSetupResultData? =
        intent?.extras?.let { ISSNewDeviceSetupResultData.ResultDataBundler.getResultData(it) }

    @JvmStatic
    fun handleLockSetup(activity: Activity, data: ISSNewDeviceSetupResultData.LockSetupData, lockRepository: LockRepository) =
        openLock(activity, data.lockId, lockRepository, withBridge = false)

    @JvmStatic
    fun handleKeypadSetup(activity: Activity, data: ISSNewDeviceSetupResultData.KeypadSetupData, lockRepository: LockRepository) =
        openLock(activity, data.lockId, lockRepository, withBridge = false)

    @JvmStatic
    fun handleBridgeSetup(activity: Activity, data: ISSNewDeviceSetupResultData.BridgeSetupData, lockRepository: LockRepository) =
        openLock(activity, data.lockId, lockRepository, withBridge = true)

    @JvmStatic
    fun exitDeviceSetup(activity: Activity) {
        activity.startActivity(HouseNavigator.createKeychainIntent(activity))
        activity.finish()
    }

    /** A lock that isn't stored (yet) can't be opened in its house: the keychain shows all of them. */
    private fun openLock(activity: Activity, lockId: String, lockRepository: LockRepository, withBridge: Boolean) {
        val lock = lockRepository.getLock(lockId) ?: return exitDeviceSetup(activity)
        if (withBridge) {
            HouseNavigator.createBridgeTaskStack(activity, lockId, lock.houseID, lock.bridge?.id).startActivities()
        } else {
            HouseNavigator.startHouseWithLock(activity, lock.houseID, lockId)
        }
        activity.finish()
    }
}
