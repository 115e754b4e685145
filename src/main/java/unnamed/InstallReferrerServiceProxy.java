/*
 * Client-side binder proxy. obtainRequestParcel starts a request stamped with the interface token.
 * The caller writes its arguments and hands the parcel to sendRequest, which sends transaction
 * code 1 as a blocking call and returns the reply for the caller to read and recycle.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public InstallReferrerServiceProxy(IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }

    public final Parcel sendRequest(Parcel obtain) throws RemoteException {
        Parcel obtain2 = Parcel.obtain();
        try {
            remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2;
        } catch (RuntimeException e) {
            obtain2.recycle();
            throw e;
        } finally {
            // The request parcel is recycled whatever happens, so callers must not touch it after
            // sendRequest.
            obtain.recycle();
        }
    }
}
