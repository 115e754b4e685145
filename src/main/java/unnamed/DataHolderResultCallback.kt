/*
 * Takes a received DataHolder and passes it, with the stored client and resolver, to
 * InteractionClient.resolveResponse using SendCommandsResponseMapper.
 */
package unnamed

import com.google.android.gms.common.data.DataHolder
import kotlin.io.use

internal class DataHolderResultCallback(
    private val clearToken: InteractionClient,
    private val resolver: uxg?
) : BaseDataHolderCallback() {
    /**
     * use closes the DataHolder after resolving, even if resolving throws.
     */
    override fun onDataHolderReceived(dataHolder: DataHolder) = dataHolder.use {
        InteractionClient.resolveResponse(clearToken, it, resolver!!, SendCommandsResponseMapper)
    }
}
