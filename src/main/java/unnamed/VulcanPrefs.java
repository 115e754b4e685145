package unnamed;

import android.content.SharedPreferences;

import com.bradalia.luna.Luna;

import java.util.HashSet;
import java.util.Set;

public final class VulcanPrefs {
    public static final Logger4 log = LoggerFactory3.k(VulcanPrefs.class);
    public static boolean turnLoaded = false;
    public static boolean stunLoaded = false;

    public static SharedPreferences getPreferences() {
        return Luna.getInstance().getSharedPreferences("com.bradalia.luna.vulcan.SHARED_PREFERENCES", 0);
    }

    public static void saveIceConfig(JsonObject jsonObject) {
        SharedPreferences preferences = getPreferences();
        if (jsonObject.L("user") && jsonObject.L("password")) {
            String username = jsonObject.H("user").v();
            String password = jsonObject.H("password").v();
            if (preferences != null) {
                preferences.edit().putString("TURN_USERNAME", username).apply();
                preferences.edit().putString("TURN_PASSWORD", password).apply();
            }
        }
        if (jsonObject.L("turnServers") && jsonObject.H("turnServers").w()) {
            JsonArray turnServers = jsonObject.H("turnServers").o();
            Set<String> turnSet = new HashSet<>(turnServers.size());
            for (int i = 0; i < turnServers.size(); i++) {
                turnSet.add(turnServers.D(i).v());
            }
            if (preferences != null) {
                preferences.edit().putStringSet("TURN_SERVERS", turnSet).apply();
            }
        }
        if (jsonObject.L("stunServers") && jsonObject.H("stunServers").w()) {
            JsonArray stunServers = jsonObject.H("stunServers").o();
            Set<String> stunSet = new HashSet<>(stunServers.size());
            for (int i2 = 0; i2 < stunServers.size(); i2++) {
                stunSet.add(stunServers.D(i2).v());
            }
            if (preferences != null) {
                preferences.edit().putStringSet("STUN_SERVERS", stunSet).apply();
            }
        }
    }
}
