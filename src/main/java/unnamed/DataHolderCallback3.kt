package unnamed

import com.google.android.gms.common.data.DataHolder

/** Resolves the owner's response for [callback] from a received [DataHolder], closing the holder afterwards. */
class DataHolderCallback3(
    private val owner: InteractionClient,
    private val callback: ResponseListener?
) : DataHolderCallbackBase() {

  override fun onDataHolder(dataHolder: DataHolder) {
    // use closes the holder even if resolving throws; callback must be non-null here.
    dataHolder.use { data ->
      InteractionClient.resolveResponse(owner, data, callback!!, ResponseConverters.fromDataHolder)
    }
  }
}
