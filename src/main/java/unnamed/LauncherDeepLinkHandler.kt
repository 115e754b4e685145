/*
 * Handles a deep link by opening the app's own launch activity once the IntentSource provides a
 * Context.
 */
package unnamed

import android.content.Context

object LauncherDeepLinkHandler : DeepLinkHandler {

    override suspend fun handle(deepLinkBundle: IntentSource) {
        logger.info("Sending to Launcher Activity")
        // Starting the activity waits for the IntentSource to provide a Context, because there is
        // none to start it from before that.
        deepLinkBundle.whenContextAvailable { context ->
            startLauncherActivity(context)
        }
    }

    private fun startLauncherActivity(context: Context) {
        context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
    }

    private val logger = LoggerProvider.getLogger(LauncherDeepLinkHandler::class.java.simpleName)
}
