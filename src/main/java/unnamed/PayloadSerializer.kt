/*
 * Contract for reading a payload into message fields, writing command tags, and reading a single
 * value through a codec, each failing with the declared exceptions.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

interface PayloadSerializer {

    /**
     * Adapters default to an empty map.
     */
    @Throws(IllegalArgumentException::class, RequiredFieldException::class, IOException::class)
    fun readPayload(
        adapters: Map<CommandTag, Codec<out Any>> = emptyMap()
    ): MessageFields

    @Throws(IOException::class)
    fun writeTags(tags: List<CommandTag>)

    @Throws(RequiredFieldException::class, IOException::class)
    fun <T> readField(adapter: Codec<T>): T
}
