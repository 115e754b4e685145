/*
 * Converts values both ways between a raw and a runtime type. fromRaw may throw
 * RequiredFieldException, and getDefaultValue gives null unless overridden.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException

interface ValueConverter3<RAW, RUNTIME> {
    fun toRaw(value: RUNTIME): RAW

    @Throws(RequiredFieldException::class)
    fun fromRaw(value: RAW): RUNTIME

    fun getDefaultValue(): RUNTIME? = null

    companion object Converters {

        /**
         * These converters pair Kotlin's truncating toX calls with their widening inverses, so
         * out-of-range values keep only their low bits. For example, 300L.toByte() gives 44, and
         * widening that back gives 44L, not 300L.
         */
        val LONG_TO_INT: BidirectionalConverter<Long, Int> =
            BidirectionalConverter(Long::toInt, Int::toLong)

        val LONG_TO_SHORT: BidirectionalConverter<Long, Short> =
            BidirectionalConverter(Long::toShort, Short::toLong)

        val LONG_TO_BYTE: BidirectionalConverter<Long, Byte> =
            BidirectionalConverter(Long::toByte, Byte::toLong)

        val ULONG_TO_USHORT: BidirectionalConverter<ULong, UShort> =
            BidirectionalConverter(ULong::toUShort, UShort::toULong)

        val ULONG_TO_UBYTE: BidirectionalConverter<ULong, UByte> =
            BidirectionalConverter(ULong::toUByte, UByte::toULong)

        val ULONG_TO_UINT: BidirectionalConverter<ULong, UInt> =
            BidirectionalConverter(ULong::toUInt, UInt::toULong)
    }
}
