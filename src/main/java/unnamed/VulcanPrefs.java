/*
 * Stores ICE settings for calls: saveIceConfig copies TURN credentials and the TURN and STUN
 * server lists from a JSON object into a private SharedPreferences file. Three public static flags
 * hold process-wide switches.
 */
package unnamed;

import android.content.SharedPreferences;

import com.bradalia.luna.Luna;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class VulcanPrefs {
    public static final Logger4 log = LoggerProvider.k(VulcanPrefs.class);
    /**
     * saveIceConfig neither reads nor sets any of these flags.
     */
    public static boolean turnLoaded = false;
    public static boolean stunLoaded = false;
    /** Whether a call keeps the ICE candidates found before the doorbell's stream id is known (VideoStreamSession); off until set, like the two flags above. */
    public static boolean collectEarlyCandidates = false;

    public static SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return Luna.getInstance().getSharedPreferences("com.bradalia.luna.vulcan.SHARED_PREFERENCES", 0);
    }

    public static void saveIceConfig(JsonObject jsonObject) {
        SharedPreferences preferences = getPreferences();
        // Credentials are saved only when both keys are present, and each is written by its own
        // asynchronous apply.
        if (jsonObject.has("user") && jsonObject.has("password")) {
            String username = jsonObject.get("user").getAsString();
            String password = jsonObject.get("password").getAsString();
            if (preferences != null) {
                preferences.edit().putString("TURN_USERNAME", username).apply();
                preferences.edit().putString("TURN_PASSWORD", password).apply();
            }
        }
        if (jsonObject.has("turnServers") && jsonObject.get("turnServers").isJsonArray()) {
            JsonArray turnServers = jsonObject.get("turnServers").getAsJsonArray();
            // A HashSet drops duplicate servers, so ["a", "a", "b"] stores two entries, and
            // numbers are stored as text. A key that is absent or not an array leaves the stored
            // set as it was. An element with no string form makes getAsString throw, which ends
            // the save and keeps the earlier writes.
            Set<String> turnSet = new HashSet<>(turnServers.size());
            for (int i = 0; i < turnServers.size(); i++) {
                turnSet.add(turnServers.get(i).getAsString());
            }
            if (preferences != null) {
                preferences.edit().putStringSet("TURN_SERVERS", turnSet).apply();
            }
        }
        if (jsonObject.has("stunServers") && jsonObject.get("stunServers").isJsonArray()) {
            JsonArray stunServers = jsonObject.get("stunServers").getAsJsonArray();
            Set<String> stunSet = new HashSet<>(stunServers.size());
            for (int i2 = 0; i2 < stunServers.size(); i2++) {
                stunSet.add(stunServers.get(i2).getAsString());
            }
            if (preferences != null) {
                preferences.edit().putStringSet("STUN_SERVERS", stunSet).apply();
            }
        }
    }
}
