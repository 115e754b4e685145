/*
 * Wraps descriptor original together with a KClass and delegates every member except f(). f()
 * returns original's f() followed by kClass.p() in angle brackets, computed once at construction.
 */
package unnamed

import kotlin.reflect.KClass

internal class wa4(val original: ukf, val kClass: KClass<*>) : ukf {
    private val serialSignature = "${original.f()}<${kClass.p()}>"

    override fun b(): Boolean = original.b()

    override fun c(): Int = original.c()

    override fun d(index: Int): String = original.d(index)

    override fun e(index: Int): ukf = original.e(index)

    /**
     * Equality requires both original and kClass to match, and hashCode mixes kClass with the
     * derived f(), so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean = other is wa4 && original == other.original && other.kClass == kClass

    override fun f(): String = serialSignature

    override val kind: clf get() = original.kind

    override fun hashCode(): Int {
        return 31 * kClass.hashCode() + f().hashCode()
    }

    override fun toString(): String = "ContextDescriptor(kClass: $kClass, original: $original)"
}
