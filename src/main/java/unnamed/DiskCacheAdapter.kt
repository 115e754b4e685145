/*
 * Adapts a DiskLruCache to the DiskCache interface. Each string key is hashed before lookup or
 * edit, and each entry holds two files: index 0 for metadata and index 1 for data. Snapshots and
 * editors forward every call to the wrapped LRU snapshot or editor. A null from the LRU cache
 * passes through as null.
 */
package unnamed

import unnamed.ByteString.Companion.encodeUtf8

public class DiskCacheAdapter(
  public val maxSize: Long,
  public val directory: Path,
  public override val fileSystem: FileSystem,
  cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {

  /**
   * valueCount 2 matches the two file indices used for metadata and data.
   */
  private val lruCache = DiskLruCache(
    fileSystem = fileSystem,
    directory = directory,
    cleanupDispatcher = cleanupDispatcher,
    maxSize = maxSize,
    appVersion = 1,
    valueCount = 2,
  )

  public override fun edit(key: String): DiskCache.Editor? {
    return lruCache.edit(key.hashKey())?.let { CacheEditor(it) }
  }

  /**
   * Turns any string, even an empty one, into a fixed-length name of hex characters; two keys
   * share an entry only if their SHA-256 digests match.
   */
  private fun String.hashKey() = encodeUtf8()
    .sha256()
    .hex()

  public override fun get(key: String): DiskCache.Snapshot? {
    return lruCache[key.hashKey()]?.let { CacheSnapshot(it) }
  }

  public class CacheSnapshot(private val snapshot: DiskLruCache.Snapshot) : DiskCache.Snapshot {

    public override fun edit(): CacheEditor? {
      return snapshot.edit()?.let { CacheEditor(it) }
    }

    public override val metadata: Path
      get() = snapshot.getFile(0)

    public override val data: Path
      get() = snapshot.getFile(1)

    public override fun close() {
      snapshot.close()
    }
  }

  public class CacheEditor(private val editor: DiskLruCache.Editor) : DiskCache.Editor {

    public override val metadata: Path
      get() = editor.getFile(0)

    public override val data: Path
      get() = editor.getFile(1)

    public override fun commit(): CacheSnapshot? {
      return editor.commit()?.let { DiskCacheAdapter.CacheSnapshot(it) }
    }

    public override fun abort() {
      editor.abort()
    }
  }

  public companion object
}
