package unnamed

import com.google.gson.JsonObject

/** An app analytics event as EventTracker.track posts it: its properties (LowBatteryEvent, the credential and bridge-operation events). */
interface AnalyticsEvent3 {
    val properties: JsonObject
}
