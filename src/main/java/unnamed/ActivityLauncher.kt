package unnamed

import android.content.Intent

/** Starts an activity for a result on behalf of the settings tab's device rows (SettingsTabFragment). */
interface ActivityLauncher {
    fun launchForResult(intent: Intent)
}
