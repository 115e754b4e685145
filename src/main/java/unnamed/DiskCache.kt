package unnamed

import android.os.StatFs
import java.io.Closeable
import java.io.File
import java.io.IOException
import unnamed.Companion.toOkioPath

/** A cache of entries stored on disk. */
public interface DiskCache {
    /** The underlying file system. */
    public val fileSystem: b47

    /**
     * Returns a snapshot for [key], or null if no such entry exists.
     */
    @Throws(IOException::class)
    public operator fun get(key: String): Snapshot?

    /**
     * Returns a new editor for the entry associated with [key], or null.
     */
    @Throws(IOException::class)
    public fun edit(key: String): Editor?

    /**
     * A snapshot of the entry stored for a key.
     */
    public interface Snapshot : Closeable {
        public val metadata: vbd

        public val data: vbd

        /** Returns an editor for this snapshot's entry, or null. */
        @Throws(IOException::class)
        public fun edit(): Editor?
    }

    /** An in progress edit. */
    public interface Editor {
        @get:Throws(IOException::class)
        public val metadata: vbd

        @get:Throws(IOException::class)
        public val data: vbd

        /** Returns a new snapshot of the entry, or null. */
        @Throws(IOException::class)
        public fun commit(): Snapshot?

        /** Aborts this edit to the entry. */
        @Throws(IOException::class)
        public fun abort()
    }

    /** A builder for [DiskCache] instances. */
    public class Builder {
        public var directory: vbd? = null

        public var maximumSize: Long = DEFAULT_MAX_SIZE

        public var minimumSize: Long = DEFAULT_MIN_SIZE

        public var fixedSize: Long = 0

        public var availableFraction: Double = DEFAULT_AVAILABLE_FRACTION

        public var fileSystem: b47 = b47.b

        public var dispatcher: CoroutineDispatcher = Dispatchers.b()

        public fun setDirectory(value: vbd): Builder = apply {
            this.directory = value
        }

        public fun setDirectoryFile(value: File): Builder = setDirectory(value.toOkioPath())

        public fun build(): DiskCache {
            // The directory must be set before build, or this throws IllegalStateException.
            val cacheDirectory = directory ?: throw IllegalStateException("directory == null")

            // Example: 0.02 * 1,000,000 blocks * 4096 bytes = 81,920,000 bytes, inside the 10 MB
            // to 250 MB range, so it is kept. coerceIn throws if minimumSize exceeds maximumSize.
            val size: Long = if (availableFraction > 0) {
                try {
                    val stats = StatFs(cacheDirectory.toFile().absolutePath)
                    val blockCount = stats.blockCountLong
                    val blockSize = stats.blockSizeLong
                    (availableFraction * blockCount * blockSize).toLong().coerceIn(
                        minimumSize,
                        maximumSize,
                    )
                } catch (e: Exception) {
                    // If StatFs cannot read the directory, the cache falls back to minimumSize.
                    minimumSize
                }
            } else {
                // A fraction of zero or less selects fixedSize, which defaults to 0.
                fixedSize
            }

            return DiskCacheAdapter(
                size,
                cacheDirectory,
                fileSystem,
                dispatcher,
            )
        }
    }

    public companion object {
        public const val DEFAULT_MAX_SIZE: Long = 250L * 1024 * 1024 // 250 MB

        public const val DEFAULT_MIN_SIZE: Long = 10L * 1024 * 1024 // 10 MB

        public const val DEFAULT_AVAILABLE_FRACTION: Double = 0.02 // 2%
    }
}
