/*
 * Stand-in of Play services' fused location provider, for tests under Robolectric (test code). The
 * location library's client talks to the Play services app's location service, a host program that is
 * not here; this Robolectric shadow of LocationServices (a test registers it in @Config(shadows)) hands
 * out a client that reads the phone's position from Android's own location manager instead: a current
 * location is the GPS provider's next fix (Robolectric's location manager gives the one it has when it is
 * fresh, else the next one a test simulates; none within its timeout: no fix). The client's other calls
 * fail, as they would with no location service to answer them. Its settings client checks the phone's
 * location setting: on, the location settings are satisfied; off, they can't be changed from here (the
 * Play services dialog that offers to turn location on is not here either).
 */
package standin.playservices;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class StandInFusedLocation {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        LocationManager manager = app.getSystemService(LocationManager.class);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(StandInFusedLocation.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getCurrentLocation")) {
                        return Tasks.forException(new UnsupportedOperationException(method.getName() + ": no location service here"));
                    }
                    TaskCompletionSource<Location> fix = new TaskCompletionSource<>();
                    manager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, app.getMainExecutor(), fix::trySetResult);
                    return fix.getTask();
                });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return getSettingsClient((Context) activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        LocationManager manager = context.getApplicationContext().getSystemService(LocationManager.class);
        return (SettingsClient) Proxy.newProxyInstance(StandInFusedLocation.class.getClassLoader(),
                new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("checkLocationSettings")) {
                        return Tasks.forException(new UnsupportedOperationException(method.getName() + ": no location service here"));
                    }
                    if (manager.isLocationEnabled()) {
                        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null)));
                    }
                    return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
                });
    }
}
