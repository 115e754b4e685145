/*
 * Opens the bridge settings screen for deep links whose first path segment is "bridge". handle
 * injects its dependencies, checks the path and passes the link to handleBridgeLink. That method
 * reads the lockId query parameter, loads the lock from the injected repository and takes the id
 * of the lock's bridge. If any of these steps finds nothing, it logs a warning and drops the link.
 * The activity starts only once the intent source supplies a Context, through
 * whenContextAvailable.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BridgeDeepLinkHandler : DeepLinkHandler {
    companion object {
        private val logger = LoggerProvider.getLogger(BridgeDeepLinkHandler::class.java.simpleName)

        private fun openBridgeSettings(
            lockId: String,
            bridgeId: String,
            context: Context,
        ) {
            logger.info("Starting bridge settings")
            context.startActivity(BridgeSettingsViewModel.createIntent(context, lockId, bridgeId))
        }
    }

    /**
     * This field is not set at construction; the inject call at the start of handle fills it, and
     * handleBridgeLink reads it.
     */
    @Inject
    lateinit var mLockRepository: LockRepository

    /**
     * Expected format: /bridge?lockId=XXXXXXXXX
     */
    override suspend fun handle(deepLinkBundle: IntentSource) {
        // This must run before handleBridgeLink, because reading mLockRepository while it is still
        // uninitialized throws UninitializedPropertyAccessException.
        AppComponent.getInstance().inject(this)

        val pathSegments = deepLinkBundle.uri.pathSegments
        if (pathSegments.isEmpty()) {
            logger.warn("There is no path to follow.  Ignoring.")
            return
        }

        // Only the first segment is compared, so "/bridge/extra" is also handled as a bridge link.
        if (pathSegments[0] == "bridge") {
            handleBridgeLink(deepLinkBundle)
        } else {
            logger.warn("Cannot handle path: ${deepLinkBundle.uri.path}.  Ignoring.")
        }
    }

    private fun handleBridgeLink(deepLinkBundle: IntentSource) {
        // The parameter name is case-sensitive, so "?lockid=..." gives null and the link is
        // dropped.
        val lockId = deepLinkBundle.uri.getQueryParameter("lockId")
        if (lockId == null) {
            logger.warn("lockId is null")
            return
        }

        val lock = mLockRepository.loadLockById(lockId)
        if (lock == null) {
            logger.warn("Could not find lock")
            return
        }

        // A lock that has no bridge, or a bridge with a null id, ends here without opening
        // anything.
        val bridgeId = lock.bridge?.id
        if (bridgeId == null) {
            logger.warn("Lock does not seem to be connected with a bridge")
            return
        }

        // The screen opens only when a Context becomes available; lockId and bridgeId are captured
        // in the lambda for that later call.
        deepLinkBundle.whenContextAvailable { context -> openBridgeSettings(lockId, bridgeId, context) }
    }
}
