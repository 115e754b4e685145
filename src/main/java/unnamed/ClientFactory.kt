package unnamed

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.api.a

internal class ClientFactory : a.a<a.f, a.d.c>() {
    override fun a(
        context: Context,
        looper: Looper,
        commonSettings: CommonSettings,
        apiOptions: a.d.c,
        connectedListener: ConnectedListener,
        connectionFailedListener: ConnectionListener
    ): a.f {
        // Every call creates a new ClientCallback bound to the given context, looper and both
        // connection listeners.
        return ClientCallback(
            context,
            looper,
            commonSettings,
            connectedListener,
            connectionFailedListener
        )
    }
}
