/*
 * When invoked, adds a true REMOTE_RESET_COMPLETE_KEY extra to the activity's resultIntent and
 * sets that intent as an OK result; the activity is not finished here.
 */
package com.bradalia.luna.windowactuators.settings

import android.app.Activity

class DisconnectCompleteCallback(val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        complete()
    }

    private fun complete() {
        activity.resultIntent.run {
            putExtra("REMOTE_RESET_COMPLETE_KEY", true)
            activity.setResult(Activity.RESULT_OK, activity.resultIntent)
        }
    }
}
