/*
 * Fills a range of an output array with SecureRandom bytes. It refills a buffer supplied by the
 * caller and copies it over in chunks until the length is covered.
 */
package unnamed

import com.bradalia.luna.utils.requireValidRange
import java.security.SecureRandom

class RandomByteFiller(private val mBuffer: ByteArray) : InputVectorGenerator {

    private val random = SecureRandom()

    override fun fill(output: ByteArray, startIndex: Int, length: Int) {
        // A zero length returns before the range check, so any start index is accepted in that
        // case.
        if (length == 0) return
        output.requireValidRange(startIndex, length)

        var totalBytesWritten = 0
        do {
            random.nextBytes(mBuffer)

            // For example, a 16-byte buffer and a length of 40 copy 16, 16, then 8 bytes.
            val bytesToCopy = minOf(mBuffer.size, length - totalBytesWritten)
            mBuffer.copyInto(
                destination = output,
                destinationOffset = startIndex + totalBytesWritten,
                startIndex = 0,
                endIndex = bytesToCopy
            )

            totalBytesWritten += bytesToCopy
        } while (totalBytesWritten < length)
    }

    companion object

}
