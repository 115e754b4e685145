/*
 * Reads header lines from the source until an empty line and builds a Headers object from them.
 */
package unnamed

import okhttp3.Headers

class HeadersReader(
  private val source: qg2
) {
  // Remaining byte budget for all header lines read.
  private var headerLimit = HEADER_LIMIT

  fun readHeaders(): Headers {
    val headers = Headers.a()

    do {
      val line = readLine()
      if (line.isEmpty()) break
      headers.c(line)
    } while (true)

    return headers.f()
  }

  fun readLine(): String {
    val line = source.O(headerLimit)
    // The 256 KiB budget is shared by all lines, so each later read is passed only what the
    // earlier lines left.
    headerLimit -= line.length.toLong()
    return line
  }
  companion object {
    const val HEADER_LIMIT: Long = 256L * 1024L

  }
}
