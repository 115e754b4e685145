/*
 * Turns a binder into a CertificatesApi. A null binder gives null, and a same-process object
 * registered under the descriptor string is returned directly. Any other binder is wrapped in a
 * CertificatesApiProxy, which sends the calls across the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class CertificatesApiStub extends BinderStub implements CertificatesApi {
    public static CertificatesApi asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        return queryLocalInterface instanceof CertificatesApi ? (CertificatesApi) queryLocalInterface : new CertificatesApiProxy(binder);
    }

    protected CertificatesApiStub() {
        super(null);
    }
}
