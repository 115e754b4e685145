/*
 * Defines a type built from two SimpleType values, read back through Q0() and R0(). Each
 * transforming override (M0, O0, K0) applies the same change to both sides and rebuilds the type
 * through yw9.e or this constructor, which keeps the two sides in step. ensureInitialized runs its
 * checks at most once per instance, and only while the shared assertionsEnabled flag is on. P0
 * calls it before it returns Q0().
 */
package unnamed

class FlexibleSimpleType(lowerBound: SimpleType, upperBound: SimpleType) :
    kd7(lowerBound, upperBound), ho4 {
    companion object {
        @JvmField
        var assertionsEnabled: Boolean = false
    }

    private var typesChecked = false

    override fun A0(): kotlin.Boolean = Q0().I0().e() is sih && Q0().I0() == R0().I0()

    override fun M0(newNullability: kotlin.Boolean): qxh {
        return yw9.e(
            Q0().P0(newNullability),
            R0().P0(newNullability))
    }

    override fun N0(kotlinTypeRefiner: cx9): qxh {
        return K0(kotlinTypeRefiner)
    }

    override fun O0(newAttributes: wgh): qxh {
        return yw9.e(
            Q0().Q0(newAttributes),
            R0().Q0(newAttributes))
    }

    override fun P0(): SimpleType {
        ensureInitialized()
        return Q0()
    }

    override fun R(replacement: uw9): uw9 {
        val compact: qxh
        val replacementOrigin = replacement.L0()
        // A kd7 replacement is kept as it is. A SimpleType is paired with its own P0(true) result.
        // Any other origin throws.
        when (replacementOrigin) {
            is kd7 -> compact = replacementOrigin
            is SimpleType -> compact = yw9.e(replacementOrigin, replacementOrigin.P0(true))
            else -> throw NoWhenBranchMatchedException()
        }
        return nkh.b(compact, replacementOrigin)
    }

    override fun S0(renderer: f75, options: o75): String {
        // When options.h() is true, the short "(a..b)" form is returned; otherwise renderer.P
        // combines both renderings with ikh.n(this).
        if (options.h()) {
            return "(${renderer.S(Q0())}..${renderer.S(R0())})"
        }
        return renderer.P(
            renderer.S(Q0()),
            renderer.S(R0()),
            ikh.n(this))
    }

    override fun K0(kotlinTypeRefiner: cx9): kd7 {
        // The casts throw ClassCastException if the refiner returns something other than a
        // SimpleType.
        return FlexibleSimpleType(
            kotlinTypeRefiner.h(Q0()) as SimpleType,
            kotlinTypeRefiner.h(R0()) as SimpleType)
    }

    fun ensureInitialized() {
        if (!assertionsEnabled || typesChecked) {
            return
        }
        // The flag is set before the checks, so a nested call made during them returns at once.
        typesChecked = true
        // the results of these checks are not used
        pd7.b(Q0())
        pd7.b(R0())
        Q0() == R0()
        vw9.a.c(Q0(), R0())
    }

    override fun toString(): String {
        return "(${Q0()}..${R0()})"
    }
}
