/*
 * Maps a deep-link host to its registered handler and falls back to LauncherDeepLinkHandler for
 * unknown hosts. Lookup is an exact string match against the fixed map.
 */
package unnamed

import android.net.Uri

object HostRouter {
    
    val hostServices: Map<String, DeepLinkHandler> = mapOf(
        "oauth" to AmazonDeepLinkHandler(),
        "settings" to BridgeDeepLinkHandler(),
        "api.lockvendor.example" to UniversalAppLinkHandler(),
        "fiveghz" to FiveGhzService(),
        "shop.lockvendor.example" to DeepLinkLauncher()
    )
    
    val defaultService: DeepLinkHandler = LauncherDeepLinkHandler
    
    /**
     * A null URI or a URI with no host gives a null key, which matches no entry, so the default is
     * returned.
     */
    fun getServiceForUri(uri: Uri?): DeepLinkHandler {
        val host = uri?.host
        return hostServices[host] ?: defaultService
    }
    
    fun getServiceForHost(host: String?): DeepLinkHandler {
        return hostServices[host] ?: defaultService
    }
}
