/*
 * Wraps a Class together with the gw9 data read from it, and answers location and visitor calls
 * from the class itself. Equality and hashing use only klass.
 */
package unnamed

public class cae private constructor(
    public val klass: Class<*>,
    private val classData: gw9,
) : mw9 {
    override fun g(): aj3 = w8e.e(klass)

    override fun a(): gw9 = classData

    override fun b(visitor: mw9.c, flags: ByteArray?) {
        t8e.b(klass, visitor)
    }

    override fun c(visitor: mw9.d, flags: ByteArray?) {
        t8e.i(klass, visitor)
    }

    override fun getLocation(): String {
        // Example: a class named a.b.C gives "a/b/C.class".
        return klass.name.replace('.', '/') + ".class"
    }

    override fun toString(): String = cae::class.java.getName() + ": " + klass

    override fun hashCode(): Int = klass.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || (other is cae && klass == other.klass)

    public companion object {
        // Returns null when the d6e visitor's n() yields nothing after t8e.b has walked the class.
        public fun a(klass: Class<*>): cae? {
            val visitor = d6e()
            t8e.b(klass, visitor)
            return cae(klass, visitor.n() ?: return null)
        }
    }
}
