/*
 * Builds analytics events about the low-battery prompt as a JSON object of string properties. The
 * constructor stamps every event with the current user's identifier. Each static factory adds a
 * userAction tag and the battery level as text. getProperties hands out the same JsonObject, so
 * later putProperty calls show up in it.
 */
package unnamed;

import com.bradalia.luna.model.User;
import com.google.gson.JsonObject;

public class LowBatteryEvent implements AnalyticsEvent3 {
    public JsonObject properties;

    public LowBatteryEvent() {
        this.properties = new JsonObject();
        this.putProperty("userId", User.currentUser().getBestIdentifier());
    }

    public static LowBatteryEvent lowBatteryActionOk(float batteryLevel) {
        LowBatteryEvent event = new LowBatteryEvent();
        event.putProperty("userAction", "LowBatteryActionOk");
        // The level is stored as text, e.g. 0.15f becomes "0.15", not as a JSON number.
        event.putProperty("batteryLevel", String.valueOf(batteryLevel));
        return event;
    }

    public static LowBatteryEvent lowBatteryAlertShown(float batteryLevel) {
        LowBatteryEvent event = new LowBatteryEvent();
        event.putProperty("userAction", "LowBatteryAlertShow");
        event.putProperty("batteryLevel", String.valueOf(batteryLevel));
        return event;
    }

    public static LowBatteryEvent lowBatterySnoozed(float batteryLevel) {
        LowBatteryEvent event = new LowBatteryEvent();
        event.putProperty("userAction", "LowBatteryActionSnooze");
        event.putProperty("batteryLevel", String.valueOf(batteryLevel));
        return event;
    }

    @Override
    public JsonObject getProperties() {
        return this.properties;
    }

    /**
     * Adding a key that already exists replaces its value, since JsonObject keeps one entry per
     * key.
     */
    public final void putProperty(String key, String value) {
        this.properties.addProperty(key, value);
    }
}
