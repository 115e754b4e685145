/*
 * Adapts an ApiClientBase connection-failure callback onto a ConnectionListener, passing the
 * ConnectionResult through unchanged.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/** Forwards connection failures to a {@link ConnectionListener} */
public final class ConnectionFailedForwarder implements ApiClientBase.ConnectionFailureListener {
    public final ConnectionListener connectionListener;

    public ConnectionFailedForwarder(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // There is no filtering or state, so every failure reported here reaches the listener.
        connectionListener.onConnectionFailed(connectionResult);
    }
}
