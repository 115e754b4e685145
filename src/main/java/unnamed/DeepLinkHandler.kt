/*
 * Declares one suspending operation that consumes an IntentSource value.
 */
package unnamed

interface DeepLinkHandler {
    suspend fun handle(deepLinkBundle: IntentSource)
}
