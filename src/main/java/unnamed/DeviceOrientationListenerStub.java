/*
 * Binder stub for the named orientation-listener interface; asInterface is its only working part
 * and turns an IBinder into a lij.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class DeviceOrientationListenerStub extends a6j implements lij {
    protected DeviceOrientationListenerStub() {
        super(null);
    }

    /**
     * Null gives null; a binder whose local interface is already a lij is returned as is, and any
     * other binder is wrapped in a new ulj.
     */
    public static lij asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
        if (iInterface instanceof lij) {
            return (lij) iInterface;
        }
        return new ulj(iBinder);
    }

    // incoming transactions are not handled by this stub
    @Override
    public final boolean o(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
