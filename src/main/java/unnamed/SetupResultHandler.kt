package unnamed

import android.app.Activity
import android.content.Intent

/**
 * What a setup step screen (DeviceFoundActivity) does with the result of a setup flow it started
 * (requestCode: 1000 keypad setup, 1001 compatible lock setup, else the code it was given): a flow
 * that ended with its setup result (ISSNewDeviceSetupResultData under "resultData") ends this
 * screen with the same result, so that it reaches the screen that started setup; a flow left
 * without one keeps this screen open.
 */
object SetupResultHandler {
    private val LOG: Logger4 = LoggerProvider.getLogger(SetupResultHandler::class.java)

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || DeviceSetupResultHelper.getResultData(data) == null) {
            LOG.debug("Setup flow {} ended with result {} and no setup result", requestCode, resultCode)
            return
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
