/*
 * When invoked, clears the stored context, starts a database sync for the activity's system, opens
 * the keychain screen as the top of a fresh task and then finishes this activity.
 */
package com.bradalia.luna.windowactuators.settings

import android.content.Intent
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import unnamed.ContextStore

class ResetAndExitCallback(val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        resetAndExit()
    }

    private fun resetAndExit() {
        ContextStore.update(activity, null)
        // The sync is started with the application rather than the activity, which finishes a few
        // steps later.
        DatabaseSyncService.startSync(activity.application, activity.systemId)

        // Return to the keychain as the top of a fresh task
        activity.startActivity(
            KeychainActivity.createIntent(
                activity,
                Intent.FLAG_ACTIVITY_CLEAR_TOP,
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )

        activity.finish()
    }
}
