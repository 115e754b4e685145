/*
 * Concrete KeypadResponse that parsePacket builds from a command code and a payload.
 */
package unnamed

class ParsedKeypadResponse(
    override val commandCode: Int,
    override val payload: ByteArray
): KeypadResponseParser.KeypadResponse()
