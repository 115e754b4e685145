/*
 * Builds a ContextClient from a Context by calling its Builder's build directly.
 */
package unnamed

import android.content.Context

object ApNetworkFactory {
    fun createWifiManagerCompat(context: Context): ContextClient =
        ContextClient.Builder(context).build()
}
