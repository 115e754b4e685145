package unnamed

import com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity

/**
 * HostRouter's handler of the "fiveghz" deep link (FiveGhzInfoNotifier's notification,
 * /deeplink/notice): opens the lock's 5 GHz Wi-Fi details through FiveGhzNotificationHandlerActivity,
 * for the lock id DeepLinkProxyActivity.createIntent put in the intent.
 */
class FiveGhzService : DeepLinkHandler {

    override suspend fun handle(deepLinkBundle: IntentSource) {
        val lockId = deepLinkBundle.intent.getStringExtra("com.bradalia.lock_extras_key")
        if (lockId == null) {
            logger.warn("5 GHz deep link without a lock id: ${deepLinkBundle.uri}")
            return
        }
        deepLinkBundle.whenContextAvailable { context ->
            context.startActivity(FiveGhzNotificationHandlerActivity.createIntent(context, lockId))
        }
    }

    private companion object {
        private val logger = LoggerProvider.getLogger(FiveGhzService::class.java.simpleName)
    }
}
