/*
 * Binder callback through which a single DataHolder result is delivered.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

public interface DataHolderCallback2 extends IInterface {
   void onDataHolder(DataHolder dataHolder) throws RemoteException;
}
