/*
 * Builds Play services API clients: each buildClient call creates a new ClientCallback from the
 * context, looper, common settings and both connection listeners.
 */
package unnamed

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.api.Api

internal class ClientFactory : Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.HasOptions>() {
    override fun buildClient(
        context: Context,
        looper: Looper,
        commonSettings: CommonSettings,
        apiOptions: Api.ApiOptions.HasOptions,
        connectedListener: ConnectedListener,
        connectionFailedListener: ConnectionListener
    ): Api.Client {
        // Each call returns a new client, and the listeners are passed in connected-then-failed
        // order.
        return ClientCallback(
            context,
            looper,
            commonSettings,
            connectedListener,
            connectionFailedListener
        )
    }
}
