/*
 * Wraps a service connection on top of rv7, passing it fixed constructor constants and overriding
 * its hooks. Those hooks turn a binder into a dyi stub and report the feature list, the extra
 * bundle, the service descriptor and the start action.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public final class ClientTelemetryClient extends rv7 {
    /**
     * Supplies the Bundle that A returns each time that hook is called; this class does not cache
     * it.
     */
    public final iyg bundleProvider;

    public ClientTelemetryClient(Context context, Looper looper, il3 settings, iyg bundleProvider, f44 callback, axc onConnectionFailedListener) {
        super(context, looper, 270, settings, callback, onConnectionFailedListener);
        this.bundleProvider = bundleProvider;
    }

    @Nullable
    @Override
    public final IInterface s(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // The descriptor must match the one E returns. A local object is found when the service
        // runs in this process; otherwise a new dyi wraps the remote binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof dyi) {
            return (dyi) queryLocalInterface;
        }
        return new dyi(iBinder);
    }

    @Override
    public final int n() {
        return 203400000;
    }

    @Override
    public final Feature[] v() {
        return mxi.b;
    }

    @Override
    public final Bundle A() {
        return this.bundleProvider.b();
    }

    @Override
    public final boolean I() {
        return true;
    }

    @Override
    @NonNull
    public final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    @NonNull
    public final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
