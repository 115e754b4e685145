package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Set only when a resume arrives with no client yet. It is cleared when a non-null client is
     * installed.
     */
    private var pendingResume: Boolean = false
    private var lifecycleClient: LifecycleClient? = null

    // We might be tracking lifecycle before we have access to the lifecycle client, so invoke onResume if this is
    // the case after client initializes. We only need to handle the initial resume, anything else can be ignored.
    internal fun setLifecycleClient(lifecycleClient: LifecycleClient?) {
        this.lifecycleClient = lifecycleClient
        // Replays at most one missed resume. Pauses that arrive before the client exists are
        // dropped, not queued.
        if (lifecycleClient != null && pendingResume) {
            pendingResume = false
            lifecycleClient.onResume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        lifecycleClient?.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        // If lifecycle client hasn't been initialized yet, handle onResume pending setLifecycleClient
        lifecycleClient?.onResume() ?: run { pendingResume = true }
    }


    // Unused methods to track activity lifecycle
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
