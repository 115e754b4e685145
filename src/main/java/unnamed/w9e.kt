/*
 * Adapts an untyped record component: accessor and type come from s49 lookups, and a null lookup
 * throws NoSuchMethodError.
 */
package unnamed

import java.lang.reflect.Member

internal class w9e(val recordComponent: Any) : r9e(), b79 {
    override fun b(): Boolean = false

    override fun P(): Member =
        s49.c(recordComponent) ?: throw NoSuchMethodError("Can't find `getAccessor` method")

    override val type: o79
        get() = l9e(s49.d(recordComponent) ?: throw NoSuchMethodError("Can't find `getType` method"))
}
