/*
 * Hands each received DataHolder, along with the repository and callback, to
 * InteractionClient.resolveResponse using ReadResponseMapper.
 */
package unnamed

import com.google.android.gms.common.data.DataHolder

class DataHolderCallback(
    private val repository: InteractionClient,
    private val callback: uxg?,
) : ResultCallbackBase() {
    override fun onDataHolderReceived(dataHolder: DataHolder) {
        // use closes the holder afterwards, even on exceptions. callback!! throws if the callback
        // is null.
        dataHolder.use {
            InteractionClient.resolveResponse(repository, it, callback!!, ReadResponseMapper)
        }
    }
}
