/*
 * Builds analytics JSON payloads for doorbell call, wakeup and live-view events. The static log
 * methods start from a base payload built by DoorbellMetricsDecorator over DeviceInfoBuilder, add
 * an "event" name and an "eventData" object, and post the result to EventBus. The deprecated
 * create methods instead build an instance whose constructor fills device and platform fields, add
 * flat metrics, and return it; the caller must post getPayload itself. Static fields carry
 * call-state timing across calls and cache the carrier name for all instances.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.Luna;
import com.google.gson.JsonObject;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;

public class DoorbellAnalytics {
    public static final Logger4 LOG = LoggerProvider.getLogger(DoorbellAnalytics.class);
    /**
     * stateStartMillis is reset whenever the call state machine restarts at "Unknown" and is the
     * base for "cumulative". lastSplitMillis moves forward on every transition and is the base for
     * "split".
     */
    public static long stateStartMillis = 0, lastSplitMillis = 0;
    /**
     * Null means no call-state transition has been recorded yet. Both logCallState and
     * createCallStateMetrics read and write this field.
     */
    public static String currentState = null;
    /**
     * The constructor looks this up lazily and keeps it for later instances once it is non-empty.
     */
    public static String carrierName;

    /**
     * Only the deprecated constructor creates this object, and the deprecated create methods
     * extend it.
     */
    public JsonObject payload;

    @Deprecated
    public DoorbellAnalytics(Doorbell doorbell, long sessionId) {
        payload = new JsonObject();
        payload.addProperty("clientVersion", "26.12.0");
        payload.addProperty("firmwareVersion", doorbell.getFirmwareVersion());
        payload.addProperty("android_os_version", (android.os.Build.VERSION.RELEASE == null) ? "UNKNOWN" : android.os.Build.VERSION.RELEASE);
        payload.addProperty("android_manufacturer", (android.os.Build.MANUFACTURER == null) ? "UNKNOWN" : android.os.Build.MANUFACTURER);
        payload.addProperty("android_brand", (android.os.Build.BRAND == null) ? "UNKNOWN" : android.os.Build.BRAND);
        payload.addProperty("android_model", (android.os.Build.MODEL == null) ? "UNKNOWN" : android.os.Build.MODEL);
        payload.addProperty("protocol", (doorbell.supportsWebRtc()) ? "webrtc" : "intellivision");
        payload.addProperty("doorbellSN", doorbell.getSerial());
        payload.addProperty("doorbellID", doorbell.getID());
        payload.addProperty("library", (doorbell.supportsWebRtc()) ? "GoogleWebRTC" : "IntelliVision");
        payload.addProperty("platform", "android");
        payload.addProperty("group", TextUtils.isEmpty(AppFeaturesModel.getGroupName()) ? "ga" : AppFeaturesModel.getGroupName());

        // A sessionId of 0 means there is no session, so the field is left out.
        // createTcpWakeupMetrics and logWatchLiveAttemptMetrics always pass 0.
        if (doorbell.supportsWebRtc() && sessionId != 0) {
            payload.addProperty("sessionID", Long.toString(sessionId));
        }

        // The carrier is queried only while the cached name is empty, so an empty operator name
        // causes a new lookup on each construction. Any Throwable is caught, so a failed lookup
        // only logs and leaves out android_carrier.
        if (TextUtils.isEmpty(carrierName)) {
            try {
                TelephonyManager telMgr = Luna.getInstance().getSystemService(TelephonyManager.class);
                if (telMgr != null) {
                    carrierName = telMgr.getNetworkOperatorName();
                }
            } catch (Throwable t) {
                LOG.error("Can't get carrier name");
            }
        }
        if (!TextUtils.isEmpty(carrierName)) {
            payload.addProperty("android_carrier", carrierName);
        }
    }

    /**
     * Both null and 0 give the literal text "null"; for example, 42L gives "42".
     */
    public static String formatSessionId(final Long sessionId) {
        return ((sessionId != null) && (sessionId != 0)) ? Long.toString(sessionId) : "null";
    }

    /**
     * Maps a wakeup outcome to a status code.
     * @param status
     *      The status
     * @return
     *      The corresponding status code
     */
    public static int statusCodeFor(String status) {

        // status must not be null, because a switch on a null String throws NullPointerException.
        // Any outcome not listed here maps to 0.
        switch (status) {
            case "online":
                return 200;

            case "timeout":
                return 408;

            case "offline":
                return 412;

            // A negative value indicates local failure.

            case "local_timeout":
                return -408;

            case "error":
                return -1;

            default:
                return 0;
        }
    }

    /**
     * Does nothing when telemetry is null or the payload has no "doorbell" member, and
     * getAsJsonObject throws if that member is not an object. The telemetry is attached to the
     * nested doorbell object in place, not to eventData.
     */
    public static void addTelemetry(JsonObject payload, Telemetry telemetry) {
        if (telemetry != null && payload.has("doorbell")) {
            JsonObject doorbell = payload.get("doorbell").getAsJsonObject();
            JsonObject telemetryObj = new JsonObject();
            telemetryObj.addProperty("batterySOC", telemetry.getBatterySoc());
            telemetryObj.addProperty("doorbellRSSI", telemetry.getWifiSignal());

            DateTime dateTime = telemetry.getUpdatedDateTime();
            if (dateTime != null) {
                JsonObject age = new JsonObject();
                LocalDateTime now = LocalDateTime.now();
                
                // age of the telemetry in milliseconds
                age.addProperty("millis", System.currentTimeMillis() - dateTime.getMillis());
                // Days, hours and minutes are each whole-unit totals computed separately, not
                // remainders. For example, a telemetry reading 90 minutes old gives days 0, hours
                // 1 and minutes 90.
                age.addProperty("days", Days.daysBetween(dateTime.toLocalDateTime(), now).getDays());
                age.addProperty("hours", Hours.hoursBetween(dateTime.toLocalDateTime(), now).getHours());
                age.addProperty("minutes", Minutes.minutesBetween(dateTime.toLocalDateTime(), now).getMinutes());
                telemetryObj.add("age", age);
            }

            doorbell.add("telemetry", telemetryObj);
        }
    }

    /**
     * A single timestamp taken at entry is used for both split and cumulative. For example, with
     * no prior state, "Ringing" at 1000 ms first resets to Unknown and logs split 0 and cumulative
     * 0. "Connected" at 1500 then logs oldState Ringing, split 500 and cumulative 500. Passing
     * "Unknown" restarts the timing and logs split -1.
     */
    public static void logCallState(@NonNull String newState, Doorbell doorbell, @Nullable Long sessionId) {

        long timestamp = System.currentTimeMillis();

        DoorbellMetricsDecorator eventPayloadBuilder = new DoorbellMetricsDecorator(new DeviceInfoBuilder(), doorbell);
        JsonObject payload = eventPayloadBuilder.build();

        payload.addProperty("event", "VulcanCall");

        // Restarting at Unknown gives the first transition of a call a defined oldState and
        // zero-based timings.
        if ((currentState == null) || newState.equals("Unknown")) {
            currentState = "Unknown";
            stateStartMillis = timestamp;
            lastSplitMillis = timestamp;
        }

        JsonObject eventData = new JsonObject();

        eventData.addProperty("sessionId", formatSessionId(sessionId));
        eventData.addProperty("oldState", currentState);
        eventData.addProperty("newState", newState);
        // the Unknown state has no split
        long split = newState.equals("Unknown") ? -1 : timestamp - lastSplitMillis;
        eventData.addProperty("split", split);
        eventData.addProperty("cumulative", timestamp - stateStartMillis);

        payload.add("eventData", eventData);

        // The shared state is updated only after eventData is built, so oldState and split
        // describe the previous transition rather than this one.
        lastSplitMillis = timestamp;
        currentState = newState;

        EventBus.post(payload);
    }

    /**
     * The call-state timing fields are not touched here. A later logCallState continues from the
     * last state unless it is passed "Unknown".
     */
    public static void logCallEnd(@NonNull String endState, Doorbell doorbell, @Nullable Long sessionId) {

        DoorbellMetricsDecorator eventPayloadBuilder = new DoorbellMetricsDecorator(new DeviceInfoBuilder(), doorbell);
        JsonObject payload = eventPayloadBuilder.build();

        payload.addProperty("event", "VulcanCallEnd");

        JsonObject eventData = new JsonObject();

        eventData.addProperty("sessionId", formatSessionId(sessionId));
        eventData.addProperty("vulcanResult", endState);
        payload.add("eventData", eventData);

        EventBus.post(payload);
    }

    @Deprecated
    public static void logTcpWakeup(Doorbell doorbell, Telemetry telemetry, String outcome) {

        // The status code is derived from the outcome text by statusCodeFor.
        // logTcpWakeupUserPerspective takes the code from its caller instead.
        if (doorbell.supportsTcpWakeup()) {
            EventBus.post(createTcpWakeupMetrics(doorbell, telemetry, outcome).getPayload());
        }
    }

    public static void logTcpWakeupUserPerspective(String eventOutcome, Doorbell doorbell, Telemetry telemetry, int statusCode) {

        // Doorbells without TCP wakeup support produce no event at all.
        if (!doorbell.supportsTcpWakeup()) { return; }

        DoorbellMetricsDecorator eventPayloadBuilder = new DoorbellMetricsDecorator(new DeviceInfoBuilder(), doorbell);
        JsonObject payload = eventPayloadBuilder.build();
        payload.addProperty("event", "TCPWakeupUserPerspective");

        JsonObject eventData = new JsonObject();

        eventData.addProperty("outcome", eventOutcome);
        eventData.addProperty("statusCode", statusCode);

        addTelemetry(payload, telemetry);

        payload.add("eventData", eventData);

        EventBus.post(payload);
    }

    @Deprecated
    public static void logWatchLiveAttemptMetrics(String eventOutcome, Doorbell doorbell, Telemetry telemetry, long startTimeMillis) {
        // uid 0 means the payload gets no sessionID field.
        EventBus.post(createWatchLiveMetrics(doorbell, 0, eventOutcome, startTimeMillis, telemetry).getPayload());
    }

    public static void logWatchLiveUserAttempt(String eventOutcome, Doorbell doorbell, @Nullable Long sessionId, long startTimeMillis, Telemetry telemetry) {
        long currentTimeMillis = System.currentTimeMillis();

        DoorbellMetricsDecorator eventPayloadBuilder = new DoorbellMetricsDecorator(new DeviceInfoBuilder(), doorbell);
        JsonObject payload = eventPayloadBuilder.build();
        payload.addProperty("event", "WatchLiveUserAttempt");

        JsonObject eventData = new JsonObject();

        eventData.addProperty("sessionId", formatSessionId(sessionId));
        eventData.addProperty("outcome", eventOutcome);

        addTelemetry(payload, telemetry);

        // The elapsed time is recorded in milliseconds, and only for cancel or failure outcomes;
        // other outcomes carry no time. For example, a start 2500 ms before entry gives cancelTime
        // 2500.
        long timeDiff = currentTimeMillis - startTimeMillis;

        if ("wakeupCancel".equals(eventOutcome) || "videoCancel".equals(eventOutcome)) {
            eventData.addProperty("cancelTime", timeDiff);
        }
        if ("wakeupFailed".equals(eventOutcome) || "streamFailed".equals(eventOutcome)) {
            eventData.addProperty("failedTime", timeDiff);
        }

        payload.add("eventData", eventData);

        EventBus.post(payload);
    }

    public static void logWatchLiveUserExperience(long timeToPresence, long totalUserWait, Doorbell doorbell, @Nullable Long sessionId) {
        DoorbellMetricsDecorator eventPayloadBuilder = new DoorbellMetricsDecorator(new DeviceInfoBuilder(), doorbell);
        JsonObject payload = eventPayloadBuilder.build();

        payload.addProperty("event", "WatchLiveUserExperience");

        JsonObject eventData = new JsonObject();

        eventData.addProperty("sessionId", formatSessionId(sessionId));
        eventData.addProperty("timeToPresence", timeToPresence);
        // timeToVideo is derived rather than measured: a totalUserWait of 3000 and a
        // timeToPresence of 1200 give 1800.
        eventData.addProperty("timeToVideo", totalUserWait - timeToPresence);
        eventData.addProperty("totalUserWait", totalUserWait);

        payload.add("eventData", eventData);

        EventBus.post(payload);
    }

    @Deprecated
    public static DoorbellAnalytics createTcpWakeupMetrics(Doorbell doorbell, Telemetry telemetry, String outcome) {
        // Telemetry goes inside the "TCPWakeupUserMetrics" object here, and its age has no millis
        // entry, unlike addTelemetry.
        DoorbellAnalytics dba = new DoorbellAnalytics(doorbell, 0);

        dba.payload.addProperty("event", "TCPWakeupUserPerspective");

        JsonObject metrics = new JsonObject();
        metrics.addProperty("outcome", outcome);
        metrics.addProperty("statusCode", statusCodeFor(outcome));

        if (telemetry != null) {
            metrics.addProperty("batterySOC", telemetry.getBatterySoc());
            metrics.addProperty("doorbellRSSI", telemetry.getWifiSignal());

            DateTime dateTime = telemetry.getUpdatedDateTime();
            if (dateTime != null) {
                JsonObject age = new JsonObject();
                LocalDateTime now = LocalDateTime.now();

                age.addProperty("hours", Hours.hoursBetween(dateTime.toLocalDateTime(), now).getHours());
                age.addProperty("days", Days.daysBetween(dateTime.toLocalDateTime(), now).getDays());
                age.addProperty("minutes", Minutes.minutesBetween(dateTime.toLocalDateTime(), now).getMinutes());

                metrics.add("age", age);
            }
        }

        dba.payload.add("TCPWakeupUserMetrics", metrics);

        return dba;
    }
    
    @Deprecated
    public static DoorbellAnalytics createWatchLiveMetrics(Doorbell doorbell, long uid, String outcome, long startTimeMillis, Telemetry telemetry) {
        long currentTimeMillis = System.currentTimeMillis();
        DoorbellAnalytics dba = new DoorbellAnalytics(doorbell, uid);

        dba.payload.addProperty("event", "WatchLiveUserAttempt");

        JsonObject millis = new JsonObject();
        millis.addProperty("outcome", outcome);

        if (telemetry != null) {
            millis.addProperty("batterySOC", telemetry.getBatterySoc());
            millis.addProperty("doorbellRSSI", telemetry.getWifiSignal());

            DateTime dateTime = telemetry.getUpdatedDateTime();
            if (dateTime != null) {
                JsonObject age = new JsonObject();
                LocalDateTime now = LocalDateTime.now();

                age.addProperty("hours", Hours.hoursBetween(dateTime.toLocalDateTime(), now).getHours());
                age.addProperty("days", Days.daysBetween(dateTime.toLocalDateTime(), now).getDays());
                age.addProperty("minutes", Minutes.minutesBetween(dateTime.toLocalDateTime(), now).getMinutes());

                millis.add("age", age);
            }
        }

        if ("wakeupCancel".equals(outcome) || "videoCancel".equals(outcome)) {
            // This version records seconds as a float, so 2500 ms gives 2.5. Failure outcomes
            // record no time here.
            millis.addProperty("cancelTime", (currentTimeMillis - startTimeMillis) / 1000F);
        }

        dba.payload.add("watchLiveMetrics", millis);

        return dba;
    }

    @Deprecated
    public static DoorbellAnalytics createWatchLiveExperienceMetrics(Doorbell doorbell, long uid, float timeToPresence, float totalUserWait) {
        DoorbellAnalytics dba = new DoorbellAnalytics(doorbell, uid);

        dba.payload.addProperty("event", "WatchLiveUserExperience");

        JsonObject times = new JsonObject();
        times.addProperty("timeToPresence", timeToPresence);
        // Same derivation as logWatchLiveUserExperience, but computed in floats.
        times.addProperty("timeToVideo", totalUserWait - timeToPresence);
        times.addProperty("totalUserWait", totalUserWait);

        dba.payload.add("watchLiveMetrics", times);

        return dba;
    }

    @Deprecated
    public static DoorbellAnalytics createCallEnd(@NonNull String endState, Doorbell device, long uid) {
        DoorbellAnalytics dba = new DoorbellAnalytics(device, uid);

        dba.payload.addProperty("event", "VulcanCallEnd");
        // vulcanResult sits at the top level of the payload rather than under eventData.
        dba.payload.addProperty("vulcanResult", endState);

        return dba;
    }

    @Deprecated
    public static DoorbellAnalytics createCallStateMetrics(@NonNull String newState, Doorbell doorbell, long uid, Context context) {
        DoorbellAnalytics doorbellAnalytics = new DoorbellAnalytics(doorbell, uid);

        long timestamp = System.currentTimeMillis();

        if ((currentState == null) || newState.equals("Unknown")) {
            currentState = "Unknown";
            stateStartMillis = timestamp;
            lastSplitMillis = timestamp;
        }

        doorbellAnalytics.payload.addProperty("event", "VulcanCall");
        doorbellAnalytics.payload.addProperty("oldState", currentState);
        doorbellAnalytics.payload.addProperty("newState", newState);
        // the Unknown state has no split
        long split = newState.equals("Unknown") ? -1 : timestamp - lastSplitMillis;
        doorbellAnalytics.payload.addProperty("split", split);
        doorbellAnalytics.payload.addProperty("cumulative", timestamp - stateStartMillis);
        // connectivity is always "p2p".
        doorbellAnalytics.payload.addProperty("connectivity", "p2p");
        ConnectivityManager connManager = context.getSystemService(ConnectivityManager.class);
        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                // Any active network type other than TYPE_WIFI is reported as "mobile". With no
                // active network, no network field is written. "unknown" is written only when no
                // ConnectivityManager is available.
                boolean wifi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                doorbellAnalytics.payload.addProperty("network", (wifi) ? "wifi" : "mobile");
            }
        } else {
            doorbellAnalytics.payload.addProperty("network", "unknown");
        }
        lastSplitMillis = timestamp;
        currentState = newState;

        return doorbellAnalytics;
    }

    @Deprecated
    public JsonObject getPayload() {
        return payload;
    }

}
