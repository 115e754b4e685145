/*
 * Appends each reported chunk size to the list it was given, keeping arrival order.
 */
package unnamed

internal class ChunkSizeCollector(private val chunkSizes: ArrayList<Int>) :
    ChunkSizeCallback {

    override fun onChunkSize(chunkSize: Int) {
        chunkSizes.add(chunkSize)
    }
}
