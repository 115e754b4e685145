/*
 * Holds a simple type's constructor, arguments, nullability and member scope, and derives changed
 * copies. A different nullability wraps it in mqc or xoc, non-empty attributes wrap it in f6g, and
 * refinement goes through the stored factory.
 */
package unnamed

class SimpleKotlinType(
    @JvmField val constructor: jhh,
    @JvmField val arguments: List<gjh>,
    @JvmField val isMarkedNullable: Boolean,
    @JvmField val memberScope: asb,
    @JvmField val refinedTypeFactory: (cx9) -> b6g?
) :
    b6g() {

    /**
     * Rejects an ep6 member scope unless it is also a g3h, throwing IllegalStateException that
     * names the scope and constructor.
     */
    init {
        if (memberScope is ep6 && memberScope !is g3h) {
            error("SimpleTypeImpl should not be created for error type: $memberScope\n$constructor")
        }
    }

    override fun G0(): List<gjh> = arguments

    override fun H0(): wgh = wgh.e.k()

    override fun I0(): jhh = constructor

    override fun J0(): Boolean = isMarkedNullable

    override fun M0(newNullability: Boolean): qxh = P0_2(newNullability)

    override fun N0(kotlinTypeRefiner: cx9): qxh = K0(kotlinTypeRefiner)

    override fun O0(newAttributes: wgh): qxh = Q0_2(newAttributes)

    override fun P0_2(newNullability: Boolean): b6g {
        // A non-null type asked for non-null returns itself, and asked for nullable returns
        // mqc(this).
        if (newNullability == isMarkedNullable) return this
        return if (newNullability) mqc(this) else xoc(this)
    }

    override fun Q0_2(newAttributes: wgh): b6g {
        if (newAttributes.isEmpty()) return this
        return f6g(this, newAttributes)
    }

    override fun K0(kotlinTypeRefiner: cx9): b6g {
        val refinedType = refinedTypeFactory(kotlinTypeRefiner)

        // A null result from the factory keeps this type.
        return refinedType ?: this
    }

    override fun l(): asb = memberScope
}
