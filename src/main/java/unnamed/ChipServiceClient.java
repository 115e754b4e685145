/*
 * Sets up a Google Play services client for a home chip service. It gives the interface descriptor
 * and start-action strings, and states that an account and Play services are both required. It
 * also sets a minimum APK version and the required features. The context, looper, settings,
 * callbacks and the fixed id 336 go unchanged to ServiceClientBase. createServiceInterface turns a
 * bound IBinder into a ChipServiceProxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public final class ChipServiceClient extends ServiceClientBase {
    public ChipServiceClient(Context context, Looper looper, ServiceClientSettings clientSettings,
                             ConnectionCallbackHandler connectionCallbacks,
                             ConnectionListener onConnectionFailedListener) {
        super(context, looper, 336, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final @NonNull String getServiceDescriptor() {
        return "com.google.android.gms.home.internal.IChipService";
    }

    @Override
    public final @NonNull String getStartServiceAction() {
        return "com.google.android.gms.home.service.START";
    }

    @Override
    public final boolean requiresAccount() {
        return true;
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 205100000;
    }

    @Override
    public final @Nullable IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives null, and no proxy is created.
        if (iBinder == null) {
            return null;
        }
        // The same descriptor that getServiceDescriptor returns, so the lookup matches the
        // interface this client declares.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.home.internal.IChipService");
        // An existing local ChipServiceProxy in the same process is reused directly; otherwise a
        // new proxy wraps the binder.
        return queryLocalInterface instanceof ChipServiceProxy
                ? (ChipServiceProxy) queryLocalInterface
                : new ChipServiceProxy(iBinder);
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        // Every ChipServiceClient instance reports the same shared HomeFeatures.ALL array.
        return HomeFeatures.ALL;
    }
}
