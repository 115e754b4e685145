/*
 * Declares two decoding contracts with no logic of their own. ResultDecoder turns refs, sources,
 * entries, roots, filters, criteria and projections into values of type A. ResultDecoder2 yields a
 * DrawableResult2 from a suspending fetch, and its instances come from the nested Factory.
 */
package unnamed

import coil.request.Options

public interface ResultDecoder<A : Any> {
  /**
   * decodeOne returns a single A, while every other method returns a List of A.
   */
  public fun decodeOne(ref: DecodeRef, resolver: DecodeResolver): A

  public fun decodeAt(source: DecodeSource, order: DecodeOrder, alias: DecodeAlias, index: Int, page: DecodePage): List<A>

  public fun decodeAll(
    source: DecodeSource,
    order: DecodeOrder,
    alias: DecodeAlias,
  ): List<A>

  public fun decodeAllSecondary(
    source: DecodeSource,
    order: DecodeOrder,
    alias: DecodeAlias,
  ): List<A>

  public fun decodeEntry(entry: DecodeEntry, resolver: DecodeResolver): List<A>

  public fun decodeRoot(root: DecodeSource.Root): List<A>

  public fun decodeFiltered(source: DecodeSource, alias: DecodeFilter): List<A>

  public fun decodeByCriteria(
    source: DecodeSource,
    criteria: DecodeCriteria,
  ): List<A>

  public fun decodeBlob(projection: DecodeProjection, resolver: DecodeResolver): List<A>

  public fun decodeList(
    source: DecodeSource,
    criteria: DecodeCriteria,
  ): List<A>
}


interface ResultDecoder2 {

  suspend fun fetch(): DrawableResult2

  interface Factory {

    /**
     * The return type is nullable, so a factory can produce no decoder for a given MediaSource2
     * and callers must handle null.
     */
    fun create(result: MediaSource2, options: Options, imageLoader: ImageLoader): ResultDecoder2?
  }
}
