/*
 * Wraps a binder under the IAuthorizationService interface token; authorize packs a callback and
 * an AuthorizationRequest into one parcel and passes it to q with code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;

public final class AuthorizationServiceProxy extends a0j implements IInterface {
   public AuthorizationServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.auth.api.identity.internal.IAuthorizationService");
   }

   public final void authorize(m2j callback, AuthorizationRequest request) throws RemoteException {
      Parcel data = o();
      // The callback is written before the request, and a parcel is read back in the same
      // sequence.
      n1j.d(data, callback);
      n1j.c(data, request);
      this.q(1, data);
   }
}
