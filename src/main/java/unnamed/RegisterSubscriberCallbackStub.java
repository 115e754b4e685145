/*
 * Binder stub for a callback that receives a single Status. asInterface turns a binder into a
 * callback, reusing a local object when the binder lives in the same process and wrapping a proxy
 * otherwise. dispatchTransaction unpacks incoming calls and forwards them to onResult.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class RegisterSubscriberCallbackStub extends RpcStubBase implements RegisterSubscriberCallback {
    public RegisterSubscriberCallbackStub() {
        super("com.google.android.gms.home.interaction.internal.IRegisterSubscriberCallback");
    }

    /**
     * A null binder gives null; a local object implementing the callback is returned as is, and
     * anything else is wrapped in a proxy that makes remote calls.
     */
    public static RegisterSubscriberCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.home.interaction.internal.IRegisterSubscriberCallback");
            if ((localInterface instanceof RegisterSubscriberCallback)) {
                return ((RegisterSubscriberCallback) localInterface);
            } else {
                return new RegisterSubscriberCallbackProxy(binder);
            }
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Transaction code 1 is the only one handled: the Status is read, the parcel is checked
        // for leftover data, and onResult receives it. Any other code returns false to mark it
        // unhandled.
        if (code == 1) {
            Status status = ((Status) ParcelUtils.createParcelable(data, Status.CREATOR));
            ParcelUtils.enforceNoDataAvail(data);
            this.onResult(status);
            return true;
        } else {
            return false;
        }
    }
}
