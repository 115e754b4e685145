package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

/**
 * Both parseFrom and encode declare zzbbk for Java callers to handle.
 */
interface AttributeParser<T> {
    /**
     * byte to Bean
     * @param byteArray ByteArray
     * @return T
     */
    @Throws(zzbbk::class)
    fun parseFrom(byteArray: ByteArray): T

    /**
     * Bean to byte
     * @param payload T
     * @return ByteArray
     */
    @Throws(zzbbk::class)
    fun encode(payload: T): ByteArray

}
