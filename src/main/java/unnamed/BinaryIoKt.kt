/*
 * Extension helpers decode 16- and 32-bit values from a byte array at an offset in either byte
 * order, and write little-endian values or runs of one byte to a DataOutput.
 */
package unnamed

import java.io.DataOutput

/**
 * Byte offset+1 is the high byte, so bytes 0x34, 0x12 yield 0x1234; two bytes must be readable
 * from offset or indexing throws.
 */
fun ByteArray.readShortLittleEndian(offset: Int): UShort {
    val hi = (this[offset + 1].toUByte().toInt() and 0xFF).toUShort()
    val lo = (this[offset].toUByte().toInt() and 0xFF).toUShort()
    return ((hi.toInt() shl 8).toUShort() or lo)
}

fun ByteArray.readShortBigEndian(offset: Int): UShort {
    val hi = (this[offset].toUByte().toInt() and 0xFF).toUShort()
    val lo = (this[offset + 1].toUByte().toInt() and 0xFF).toUShort()
    return ((hi.toInt() shl 8).toUShort() or lo)
}

fun ByteArray.readIntLittleEndian(offset: Int): UInt {
    val b0 = (this[offset].toUByte().toInt() and 0xFF).toUInt()
    val b1 = (this[offset + 1].toUByte().toInt() and 0xFF).toUInt()
    val b2 = (this[offset + 2].toUByte().toInt() and 0xFF).toUInt()
    val b3 = (this[offset + 3].toUByte().toInt() and 0xFF).toUInt()
    return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
}

/**
 * Unlike the other readers this returns a signed Int, so a first byte of 0x80 or more gives a
 * negative value.
 */
fun ByteArray.readIntBigEndian(offset: Int): Int {
    val b0 = this[offset].toUByte().toInt() and 0xFF
    val b1 = this[offset + 1].toUByte().toInt() and 0xFF
    val b2 = this[offset + 2].toUByte().toInt() and 0xFF
    val b3 = this[offset + 3].toUByte().toInt() and 0xFF
    return (b0 shl 24) or (b1 shl 16) or (b2 shl 8) or b3
}

fun DataOutput.writeLongLittleEndian(value: Long) {
    this.writeByte((value and 0xFF).toInt())
    this.writeByte(((value ushr 8) and 0xFF).toInt())
    this.writeByte(((value ushr 16) and 0xFF).toInt())
    this.writeByte(((value ushr 24) and 0xFF).toInt())
}

/**
 * Only the low 16 bits of value are written, low byte first: 0x1234 writes 0x34 then 0x12.
 */
fun DataOutput.writeShortLittleEndian(value: Int) {
    this.writeByte(value and 0xFF)
    this.writeByte((value ushr 8) and 0xFF)
}

fun DataOutput.writeRepeatedByte(value: Int, count: Int) {
    repeat(count) {
        this.writeByte(value)
    }
}

fun DataOutput.writeZeroBytes(count: Int) {
    this.writeRepeatedByte(0x00, count)
}
