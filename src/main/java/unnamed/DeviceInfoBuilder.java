/*
 * Builds a fresh JsonObject of device, app and network details on each call. It reads Build
 * fields, the app singleton's start time and two system services, and writes the text "null" in
 * place of most missing values.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradalia.luna.Luna;
import com.google.gson.JsonObject;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;

/**
 * Builds base line device information for use with any metric class attempting to form a base line JSON object
 */
public class DeviceInfoBuilder implements BaseMetrics {

    /**
     * Gives the same result as collectMetrics; each call reads the current clock and network state
     * again.
     */
    public JsonObject build() {
        return collectMetrics();
    }

    @Override
    public JsonObject collectMetrics() {
        JsonObject baseLineDetails = new JsonObject();

        baseLineDetails.addProperty("logVersion", 2);
        baseLineDetails.addProperty("platform", "android");
        // Missing values become the string "null", not a JSON null, so consumers always see a
        // string field.
        baseLineDetails.addProperty("manufacturer", TextUtils.isEmpty(Build.MANUFACTURER) ? "null" : Build.MANUFACTURER);
        baseLineDetails.addProperty("model", TextUtils.isEmpty(Build.MODEL) ? "null" : Build.MODEL);
        baseLineDetails.addProperty("osVersion", TextUtils.isEmpty(Build.VERSION.RELEASE) ? "null" : Build.VERSION.RELEASE);
        baseLineDetails.addProperty("appVersion", "26.12.0");
        // Milliseconds since the app singleton's recorded start: a start at 1000 with the clock at
        // 61000 gives 60000.
        baseLineDetails.addProperty("inAppTime", System.currentTimeMillis() - Luna.getInstance().getStartTimeMillis());
        baseLineDetails.addProperty("group",
                TextUtils.isEmpty(AppFeaturesModel.getGroupName()) ? "" : AppFeaturesModel.getGroupName());

        // Stays "null" when there is no ConnectivityManager, no active network, or capabilities
        // without Wi-Fi, cellular or VPN; Wi-Fi wins when several transports are reported.
        String connectionType = "null";
        ConnectivityManager connectivityManager = Luna.getInstance().getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities activeNetworkInfo = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        connectionType = "wifi";
                    } else if (activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        connectionType = "cellular";
                    } else if (activeNetworkInfo.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        connectionType = "";
                    }
                } else {
                    connectionType = "null";
                }
            }
        }
        baseLineDetails.addProperty("connectionType", connectionType);

        String carrier = "null";
        TelephonyManager telephonyManager = Luna.getInstance().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
        }
        // An empty operator name is mapped to "null" in the same way as a missing
        // TelephonyManager.
        baseLineDetails.addProperty("carrier", !TextUtils.isEmpty(carrier) ? carrier : "null");

        // Adds the features model as a nested JSON element rather than as a string.
        baseLineDetails.add("appFeatures", Luna.getInstance().getAppFeaturesModel());
        return baseLineDetails;
    }
}
