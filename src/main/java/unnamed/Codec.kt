/*
 * Converts values of T to and from serialized form; unless overridden, write does nothing and read
 * fails.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

interface Codec<T> {
    fun write(writer: TypedValueWriter, value: T) {
        // Writing does nothing unless an implementation overrides it
    }

    @Throws(RequiredFieldException::class, IOException::class)
    fun read(reader: PayloadSerializer): T {
        // Every read throws until an implementation overrides it.
        throw UnsupportedOperationException("Read Not Implemented")
    }
}
