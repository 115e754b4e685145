/*
 * Both sides of one cross-process call live here. Stub is extended by the service that implements
 * getGlobalConfig. Proxy is what clients get from asInterface when the binder is in another
 * process. The two must agree on the descriptor, the transaction code and the parcel layout. The
 * request carries the interface token, apiKey, accessToken and forceUpdate as an int. The reply
 * carries the exception header, a presence int, then the config.
 */
package com.bradalia.luna.system.globalconfig;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The binder interface GlobalConfigService hands out in onBind (the form AIDL generates): one call,
 * getGlobalConfig(apiKey, accessToken, forceUpdate). The descriptor is the service's intent action.
 */
public interface IGlobalConfig extends IInterface {

    GlobalConfig getGlobalConfig(String apiKey, String accessToken, boolean forceUpdate) throws RemoteException;

    abstract class Stub extends Binder implements IGlobalConfig {
        static final String DESCRIPTOR = "com.bradalia.bennu.system.globalconfig.IGlobalConfig";
        /**
         * Both sides dispatch on this code, so Stub and Proxy must use the same value.
         */
        static final int TRANSACTION_getGlobalConfig = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // This lets queryLocalInterface find this Stub, so callers in the same process skip
            // the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local Stub when the binder lives in this process, otherwise a proxy that marshals the call. */
        public static IGlobalConfig asInterface(IBinder binder) {
            // A null binder yields null, not a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGlobalConfig) {
                return (IGlobalConfig) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This answers the standard descriptor query with the DESCRIPTOR string.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code is left to Binder's default handling.
            if (code != TRANSACTION_getGlobalConfig) {
                return super.onTransact(code, data, reply, flags);
            }
            // This checks the token the proxy wrote with writeInterfaceToken before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            // The arguments are read in the proxy's write order. Any nonzero int means forceUpdate
            // is true.
            GlobalConfig result = getGlobalConfig(data.readString(), data.readString(), data.readInt() != 0);
            reply.writeNoException();
            // The presence int of 1 or 0 lets a null config cross the process boundary.
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IGlobalConfig {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public GlobalConfig getGlobalConfig(String apiKey, String accessToken, boolean forceUpdate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apiKey);
                    data.writeString(accessToken);
                    data.writeInt(forceUpdate ? 1 : 0);
                    // Flags 0 makes the call synchronous: the reply is filled before transact
                    // returns.
                    remote.transact(TRANSACTION_getGlobalConfig, data, reply, 0);
                    // This rethrows on the client an exception written by the remote side.
                    reply.readException();
                    return reply.readInt() != 0 ? GlobalConfig.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // The finally block returns both pathed parcels to the pool even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
