/*
 * Operand that holds a raw byte array and passes null for both base-constructor arguments.
 */
package unnamed

class BytesOperand(
    val rawBytes: ByteArray
) : Operand(null, null)
