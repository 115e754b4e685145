/*
 * Routes incoming push messages to a handler chosen by category. onMessageReceived reads the
 * category from the message data, falling back to the status key, and resolves it through
 * Category.fromKey. It then passes the same context and message to the chosen handler. Messages
 * with no category or an unknown category are logged and dropped. Both new-feature categories
 * share one handler built with a fixed notification id.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.system.notifications.NotificationChannels
import com.google.firebase.messaging.RemoteMessage

internal class RemoteMessageRouter(
    private val remoteFactoryResetGcmMessageHandlerV3: RemoteFactoryResetHandler = RemoteFactoryResetHandler(),
    private val fiveGhzMessageHandlerV3: FiveGhzInfoNotifier = FiveGhzInfoNotifier(),
    private val wiFiModuleIssueMessageHandlerV3: WifiIssueNotifier = WifiIssueNotifier(),
    private val batteryEducationFlowHandlerV3: BatteryEducationNotifier = BatteryEducationNotifier(),
    private val defaultCategoryHandlerV3: DefaultMessageHandler = DefaultMessageHandler(),
    private val newFeaturesIntroductionHandlerV3: NotificationHandler = NotificationHandler(
        NotificationChannels.NotificationType.NEW_FEATURES_INTRODUCTION,
        ::notificationIdFor
    )
) : PushMessageHandler {

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        LOGGER.info("Received new message")
        // If both keys are present, category wins over status. If neither is present, the method
        // returns before any handler runs.
        val category = data["category"] ?: data["status"] ?: run {
            LOGGER.warn("Remote message came with no category. Ignoring.")
            return
        }
        // Lookup is an exact string match, so "5ghzalert" gives null and the message is ignored.
        val knownCategory = Category.fromKey(category) ?: run {
            LOGGER.warn("Category $category not recognized. Ignoring.")
            return
        }
        // This when is used as a value, so it must cover every Category; a new enum entry will not
        // compile until it is routed here.
        when (knownCategory) {
            Category.REMOTE_FACTORY_RESET -> remoteFactoryResetGcmMessageHandlerV3
            Category.FIVE_GHZ_INFO -> fiveGhzMessageHandlerV3
            Category.WIFI_MODULE_CONNECTION_ISSUE -> wiFiModuleIssueMessageHandlerV3
            // Access-control and battery-indicator introductions both go to the same handler.
            Category.NEW_ACCESS_CONTROL_FEATURE -> newFeaturesIntroductionHandlerV3
            Category.BATTERY_INDICATOR_FEATURE_INTRODUCTION -> newFeaturesIntroductionHandlerV3
            Category.BATTERY_EDUCATION_FLOW_INFO -> batteryEducationFlowHandlerV3
            Category.DEFAULT -> defaultCategoryHandlerV3
        }.onMessageReceived(context, remoteMessage)
    }

    enum class Category(val key: String) {
        REMOTE_FACTORY_RESET("factory_reset_request_notification"),
        FIVE_GHZ_INFO("5GhzAlert"),
        WIFI_MODULE_CONNECTION_ISSUE("WifiModuleConnectionIssue"),
        BATTERY_INDICATOR_FEATURE_INTRODUCTION("BatteryIndicatorFeatureIntroduction"),
        BATTERY_EDUCATION_FLOW_INFO("SmartBatteryInsights"),
        NEW_ACCESS_CONTROL_FEATURE("NewAccessControlFeature"),
        DEFAULT("defaultCategory");

        companion object {
            /**
             * Built once from all entries; every shown key is distinct, so each key resolves to
             * one category.
             */
            private val byKey = entries.associateBy { it.key }

            fun fromKey(key: String): Category? = byKey[key]
        }
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(RemoteMessageRouter::class.java.simpleName)

        // All new-feature introduction notifications share one fixed id.
        private fun notificationIdFor(payload: NotificationHandler.MessagePayload): Int {
            return 2005
        }
    }
}
