/*
 * Exposes a captured launcher's launch method as an (Intent, ActivityOptionsCompat?) -> Unit
 * value, so it can be passed where a function type is required.
 */
package unnamed

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat

// Bound reference to ManagedActivityResultLauncher.launch
class IntentLauncherLaunchRef2(private val launcher: ManagedActivityResultLauncher<Intent, *>) :
    (Intent, ActivityOptionsCompat?) -> Unit {
    override fun invoke(intent: Intent, options: ActivityOptionsCompat?) {
        launch(intent, options)
    }

    /**
     * Any result is delivered through the callback that was registered with the launcher, not
     * through this method.
     */
    fun launch(intent: Intent, options: ActivityOptionsCompat?) {
        this.launcher.launch(intent, options)
    }
}
