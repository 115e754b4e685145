package unnamed

import java.io.EOFException
import okio.Buffer

/**
 * Lowercase hex digits as bytes, indexed by nibble value 0 to 15.
 */
internal val HEX_DIGIT_BYTES = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * Compares bytes[bytesOffset until bytesLimit] with the buffer from segmentPos on, following next
 * links. The buffer must hold that many bytes from there.
 */
internal fun rangeEquals(
    segment: Segment,
    segmentPos: Int,
    bytes: ByteArray,
    bytesOffset: Int,
    bytesLimit: Int,
): Boolean {
    var segment = segment
    var segmentPos = segmentPos
    var segmentLimit = segment.limit
    var data = segment.data

    var i = bytesOffset
    while (i < bytesLimit) {
        // The position moves to the next segment's pos, not 0, because a segment's data may start
        // at an offset.
        if (segmentPos == segmentLimit) {
            segment = segment.next!!
            data = segment.data
            segmentPos = segment.pos
            segmentLimit = segment.limit
        }

        if (data[segmentPos] != bytes[i]) return false
        segmentPos++
        i++
    }

    return true
}

/**
 * Reads the line that ends at [newline], the index of its '\n', and consumes
 * the '\n' or '\r\n' terminator.
 */
@Throws(EOFException::class)
internal fun Buffer.readUtf8Line(newline: Long): String {
    return when {
        // The newline > 0 check keeps getByte(-1) from running when '\n' is the first byte. For
        // "ab\r\n", newline is 3: it reads "ab" and skips 2.
        newline > 0 && getByte(newline - 1L) == '\r'.code.toByte() -> {
            // Read everything until '\r\n', then skip the '\r\n'.
            val result = readUtf8(newline - 1L)
            skip(2L)
            result
        }

        else -> {
            // Read everything until '\n', then skip the '\n'.
            val result = readUtf8(newline)
            skip(1L)
            result
        }
    }
}

/**
 * Returns the index of the matched option, -1 if none matches, or -2 when selectTruncated is set
 * and the data ends mid-match. Only local copies of segment fields advance, so nothing is
 * consumed.
 */
internal fun Buffer.select(options: Options, selectTruncated: Boolean = false): Int {
    val head = head ?: return if (selectTruncated) -2 else -1

    // Clone the head segment's fields so they can be mutated without updating the real segment.
    var segment: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var triePos = 0

    // This is the last option fully matched on this path. It is returned on a later mismatch so
    // that a shorter option still wins.
    var prefixIndex = -1

    loop@ while (true) {
        // Each trie node starts with a count (negative for a scan of that many bytes, positive for
        // a choice among that many bytes), then an option index or -1.
        val scanOrSelect = trie[triePos++]

        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        val nextStep: Int

        if (segment == null) {
            break@loop
        }

        if (scanOrSelect < 0) {
            // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
            val scanByteCount = -1 * scanOrSelect
            val trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // Fail 'cause we found a mismatch.
                val scanComplete = triePos == trieLimit

                // Advance to the next buffer segment if this one is exhausted.
                if (pos == limit) {
                    segment = segment!!.next!!
                    data = segment.data
                    pos = segment.pos
                    limit = segment.limit
                    // Segments form a circular list, so reaching head again means the whole buffer
                    // was read.
                    if (segment === head) {
                        if (!scanComplete) break@loop // We were exhausted before the scan completed. Break!
                        segment = null // We were exhausted at the end of the scan. We're complete!
                    }
                }

                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Select: take one byte from the buffer and find a match in the trie.
            val selectChoiceCount = scanOrSelect
            val byte = data[pos++].toInt() and 0xff
            val selectLimit = triePos + selectChoiceCount
            while (true) {
                if (triePos == selectLimit) return prefixIndex // Fail 'cause we didn't find a match.

                if (byte == trie[triePos]) {
                    // The next steps are stored right after the choice bytes, at the same offset
                    // as their byte.
                    nextStep = trie[triePos + selectChoiceCount]
                    if (pos == limit) {
                        segment = segment.next!!
                        data = segment.data
                        pos = segment.pos
                        limit = segment.limit

                        if (segment === head) {
                            segment = null
                        }
                    }
                    break
                }

                triePos++
            }
        }

        // A non-negative step is the selected option; a negative one is the trie position to continue from.
        if (nextStep >= 0) return nextStep
        triePos = -nextStep
    }

    // The data ran out before the trie decided. -2 tells the caller that more bytes could change
    // the result.
    if (selectTruncated) {
        return -2
    }

    return prefixIndex
}
