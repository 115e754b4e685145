/*
 * Binder interface exposing a version and a session, where each call may fail remotely.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface CallbackService extends IInterface {
    int getVersion() throws RemoteException;

    Session getSession() throws RemoteException;
}
