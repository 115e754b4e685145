package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData

/**
 * Ends a device setup screen with the result that the screen which started setup reads back
 * (ISSNewDeviceSetupResultData under "resultData").
 */
object DeviceSetupNavigator {

    /** Leaves setup: the caller learns that the user quit. */
    @JvmStatic
    fun exitDeviceSetup(activity: Activity) = finishWith(activity, ISSNewDeviceSetupResultData.ExitDeviceSetup)

    @JvmStatic
    fun onLockSetupComplete(activity: Activity, lockId: String) =
        finishWith(activity, ISSNewDeviceSetupResultData.LockSetupData(lockId))

    @JvmStatic
    fun onBridgeSetupComplete(activity: Activity, lockId: String) =
        finishWith(activity, ISSNewDeviceSetupResultData.BridgeSetupData(lockId))

    @JvmStatic
    fun onKeypadSetupComplete(activity: Activity, lockId: String) =
        finishWith(activity, ISSNewDeviceSetupResultData.KeypadSetupData(lockId))

    private fun finishWith(activity: Activity, resultData: ISSNewDeviceSetupResultData) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(resultData.toBundle(Bundle(1))))
        activity.finish()
    }
}
