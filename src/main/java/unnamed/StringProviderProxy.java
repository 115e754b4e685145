/*
 * Binder proxy for a StringProvider interface, built on the given IBinder with a fixed interface
 * descriptor passed to RemoteInterfaceProxy.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends RemoteInterfaceProxy implements StringProvider {
   public StringProviderProxy(IBinder binder) {
      super(binder, "com.google.android.gms.measurement.api.internal.IStringProvider");
   }
}
