/*
 * Wraps a remote IBinder together with an interface descriptor so callers can build and send
 * synchronous binder calls. A caller first gets a request parcel from obtainParcel, which already
 * carries the descriptor token, writes its arguments, then passes it to transact or
 * transactForResult. Both send methods recycle the request parcel and rethrow any exception the
 * remote side wrote into the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String DESCRIPTOR;

    public BinderProxy(IBinder iBinder, String DESCRIPTOR) {
        this.remote = iBinder;
        this.DESCRIPTOR = DESCRIPTOR;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.DESCRIPTOR);
        return obtain;
    }

    /**
     * The reply parcel is returned unrecycled, so the caller owns it and must recycle it after
     * reading. On a RuntimeException it is recycled here before the exception is rethrown.
     */
    public final Parcel transactForResult(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    public final void transact(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
