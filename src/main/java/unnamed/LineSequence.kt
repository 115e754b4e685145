/*
 * Exposes a BufferedReader as a lazily read sequence of lines. hasNext reads one line ahead and
 * caches it, next hands it out and clears the cache, and done stops further reads after the first
 * null. Every iterator shares the same reader, so a second pass continues where the first stopped.
 */
package unnamed

import java.io.BufferedReader

class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator() = object : Iterator<String> {
        private var nextValue: String? = null
        private var done = false

        override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val answer = nextValue
            nextValue = null
            return answer!!
        }

        override fun hasNext(): Boolean {
            if (nextValue == null && !done) {
                nextValue = reader.readLine()
                if (nextValue == null) done = true
            }
            return nextValue != null
        }
    }
}
