package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;

/**
 * Builds base line device information for use with any metric class attempting to form a base line JSON object
 */
public class DeviceInfoBuilder implements BaseMetrics {

    public ib9 build() {
        return collectMetrics();
    }

    @Override
    public ib9 collectMetrics() {
        ib9 baseLineDetails = new ib9();

        baseLineDetails.C("logVersion", 2);
        baseLineDetails.D("platform", "android");
        baseLineDetails.D("manufacturer", TextUtils.isEmpty(Build.MANUFACTURER) ? "null" : Build.MANUFACTURER);
        baseLineDetails.D("model", TextUtils.isEmpty(Build.MODEL) ? "null" : Build.MODEL);
        baseLineDetails.D("osVersion", TextUtils.isEmpty(Build.VERSION.RELEASE) ? "null" : Build.VERSION.RELEASE);
        baseLineDetails.D("appVersion", "26.12.0");
        baseLineDetails.C("inAppTime", System.currentTimeMillis() - Luna.getInstance().getStartTimeMillis());
        baseLineDetails.D("group",
                TextUtils.isEmpty(AppFeaturesModel.getGroupName()) ? "" : AppFeaturesModel.getGroupName());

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
        baseLineDetails.D("connectionType", connectionType);

        String carrier = "null";
        TelephonyManager telephonyManager = Luna.getInstance().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
        }
        baseLineDetails.D("carrier", !TextUtils.isEmpty(carrier) ? carrier : "null");

        baseLineDetails.A("appFeatures", Luna.getInstance().getAppFeaturesModel());
        return baseLineDetails;
    }
}
