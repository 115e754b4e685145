/*
 * Binder client stub for the measurement IEventHandlerProxy interface; each call packs its
 * arguments into a Parcel from o() and sends a numbered transaction.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EventHandlerProxy extends jhk implements jpk {
    public EventHandlerProxy(IBinder localImpl) {
        super(localImpl, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final void v(String first, String second, Bundle bundle, long l) throws RemoteException {
        // Transaction 1 writes the two strings, then the bundle through xhk.e, then the long; the
        // remote side must read them in this same order.
        Parcel parcel = o();
        parcel.writeString(first);
        parcel.writeString(second);
        xhk.e(parcel, bundle);
        parcel.writeLong(l);
        s(1, parcel);
    }

    @Override
    public final int h() throws RemoteException {
        // Transaction 2 sends no arguments; the single int in the reply is returned, and the reply
        // Parcel is recycled after reading.
        Parcel reply = q(2, o());
        int i = reply.readInt();
        reply.recycle();
        return i;
    }
}
