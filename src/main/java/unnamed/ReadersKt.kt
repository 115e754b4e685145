/*
 * Reader helpers: copyTo streams chars through a buffer, readText builds on copyTo, and
 * forEachLine and readLines build on a line sequence that can be iterated only once.
 */
package unnamed

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // read returns -1 at the end; for example, 10000 chars with an 8192 buffer copy as 8192 and
    // then 1808.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}


fun Reader.forEachLine(action: (line: String) -> Unit): Unit =
    buffered().use { it.lineSequence().forEach(action) }

public fun BufferedReader.lineSequence(): Sequence<String> {
    val reader = this
    return LineSequence(reader).constrainOnce()
}

public fun Reader.readLines(): List<String> {
    val result = ArrayList<String>()
    forEachLine {result.add(it)}
    return result
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
