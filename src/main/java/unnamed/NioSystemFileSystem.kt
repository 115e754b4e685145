/*
 * Implements file moves and metadata lookup on java.nio.file, converting FilePath values to NIO
 * paths. atomicMove asks for an atomic move that replaces the target and rethrows NIO failures as
 * java.io exceptions. getMetadata hands the converted path to readMetadata, which reads basic
 * attributes without following links.
 */
package unnamed

import unnamed.FilePath.Companion.toFilePath
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

/** Used for interop with the Java NIO library. */
internal open class NioSystemFileSystem : BaseFileSystem() {

    override fun atomicMove(source: FilePath, target: FilePath) {
        try {
            Files.move(
                source.toNioPath(),
                target.toNioPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: NoSuchFileException) {
            // A missing source comes out as FileNotFoundException with the NIO message, so callers
            // catching java.io types still see it.
            throw FileNotFoundException(e.message)
        } catch (e: UnsupportedOperationException) {
            throw IOException("atomic move not supported")
        }
    }

    override fun getMetadata(path: FilePath): FileMetadata? {
        val nioPath = path.toNioPath()
        return readMetadata(nioPath)
    }

    override fun toString() = "NioSystemFileSystem"

    fun readMetadata(nioPath: Path): FileMetadata? {
        val attributes = try {
            Files.readAttributes(nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (e: FileSystemException) {
            // Any file system failure, a missing file included, gives null rather than throwing.
            return null
        }

        // With NOFOLLOW_LINKS the attributes describe the link itself, so the target is read only
        // for links.
        val symlinkPath = if (attributes.isSymbolicLink) Files.readSymbolicLink(nioPath) else null
        val creationTime = attributes.creationTime()?.toEpochMillis()
        val lastModifiedTime = attributes.lastModifiedTime()?.toEpochMillis()
        val lastAccessTime = attributes.lastAccessTime()?.toEpochMillis()

        return FileMetadata(
            attributes.isRegularFile,
            attributes.isDirectory,
            symlinkPath?.toFilePath(),
            attributes.size(),
            creationTime,
            lastModifiedTime,
            lastAccessTime,
        )

    }

    private fun FileTime.toEpochMillis(): Long? {
        val millis = toMillis()
        // A zero timestamp counts as unknown, so a FileTime of 0 ms becomes null.
        return if (millis != 0L) millis else null
    }
}
