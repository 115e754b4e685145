/*
 * Implements Storage over a RandomAccessFile. Every method is synchronized on the instance, so one
 * thread's seek and its following read or write cannot interleave with another thread's seek.
 */
package unnamed

import java.io.IOException
import java.io.RandomAccessFile

/**
 * A [Storage] backed by a [RandomAccessFile].
 */
internal class FileBackedStorage(readWrite: Boolean, private val file: RandomAccessFile) :
  Storage(readWrite) {
  @Synchronized
  @Throws(IOException::class)
  override fun close() {
    file.close()
  }

  @Synchronized
  @Throws(IOException::class)
  public override fun sync2() {
    // FileDescriptor.sync forces buffered file data out to the storage device.
    file.fd.sync()
  }

  @Synchronized
  @Throws(IOException::class)
  override fun read(fileOffset: Long, array: ByteArray, arrayOffset: Int, byteCount: Int): Int {
    file.seek(fileOffset)
    var bytesRead = 0
    // One RandomAccessFile.read may return fewer bytes than asked, so the loop repeats: asking 100
    // bytes with 60 left before end of file returns 60.
    while (bytesRead < byteCount) {
      val count = file.read(array, arrayOffset + bytesRead, byteCount - bytesRead)
      if (count == -1) {
        // End of file: -1 only when nothing could be read at all
        if (bytesRead == 0) return -1
        break
      }
      bytesRead += count
    }
    return bytesRead
  }

  @Synchronized
  @Throws(IOException::class)
  public override fun size(): Long {
    return file.length()
  }

  @Synchronized
  @Throws(IOException::class)
  override fun write(fileOffset: Long, array: ByteArray, arrayOffset: Int, byteCount: Int) {
    file.seek(fileOffset)
    file.write(array, arrayOffset, byteCount)
  }
}
