/*
 * Declares a suspending send of typed attributes with their parser, optionally timed, that may
 * throw protobuf-parse or HomeException errors.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException

interface AttributeActionSender {
    @Throws(zzbbk::class, HomeException::class)
    suspend fun <T> sendAttributes(
        parser: AttributeParser<T>,
        attributes: T,
        useTimedInteraction: Boolean,
    )
}
