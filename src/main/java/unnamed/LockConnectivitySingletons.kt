/*
 * Holds one composable lambda, run inside an AnimatedContentScope, that picks which preview to
 * show from a connection state's status.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

object LockConnectivitySingletons {
    val connectivityIndicatorLambda:
            @Composable
            AnimatedContentScope.(
                targetState: ConnectionState5,
            ) -> Unit =
        { state ->
            when (state.status) {
                // Disabled is the only status whose preview is not given the state.
                ConnectionState5.ConnectionStatus.Disabled -> PreviewDisabled()
                ConnectionState5.ConnectionStatus.Disconnected -> PreviewDisconnected(state)
                ConnectionState5.ConnectionStatus.Connecting -> PreviewConnecting(state)
                ConnectionState5.ConnectionStatus.Connected -> PreviewConnected(state)
            }
        }
}
