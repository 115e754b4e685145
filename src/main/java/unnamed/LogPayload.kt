/*
 * Models a log entry with an optional tag and name, and its companion converts entries to and from
 * qfk protobuf bytes.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

interface LogPayload {
    val tag: String?

    val name: String?

    /** Converts payloads to and from their protobuf form. */
    companion object : sad<LogPayload> {
        override fun encode(payload: LogPayload): ByteArray {
            val builder = qfk.newBuilder()
            val name = payload.name
            // Null fields are left unset on the builder rather than written.
            if (name != null) {
                builder.w(name)
            }
            val tag = payload.tag
            if (tag != null) {
                builder.x(tag)
            }
            return builder.build().toByteArray()
        }

        // Malformed input surfaces as the protobuf parse exception, declared here for Java
        // callers.
        @Throws(zzbbk::class)
        override fun parseFrom(byteArray: ByteArray): LogPayload {
            val message = qfk.parseFrom(byteArray)
            return NamedStructure(message.V(), message.W())
        }
    }
}
