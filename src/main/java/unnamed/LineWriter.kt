/*
 * Gives subclasses a println on DataOutput that ends each line with CRLF.
 */
package unnamed

import java.io.DataOutput

abstract class LineWriter {

    fun DataOutput.println(line: String = "") = writeBytes(line + "\r\n")
}
