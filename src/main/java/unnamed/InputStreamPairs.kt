package unnamed

import java.io.InputStream

object InputStreamPairs {
    /**
     * Reads a [ProtocolVersion2] from this stream and, when the header's flag is set,
     * the [ProtoHome] message that follows it. The stream is closed afterwards.
     * @return a [Pair] of the protobuf (or null) and the header
     */
    fun InputStream.parse(): Pair<ProtoHome?, ProtocolVersion2> {
        return use {
            val header = ProtocolVersion2.read(it)
            if (header.isAtLeastInstance()) {
                // A fresh registry is filled before the body is parsed, so its extensions are
                // recognised.
                val registry = ExtensionRegistry.newInstance()
                createExtensionRegistry(registry)
                // Reads from the same stream, right after the header.
                ProtoHome.parseFrom(it, registry) to header
            } else {
                null to header
            }
        }
    }
}
