package unnamed

/**
 * Immutable captured type.
 *
 * @param captureStatus    status of capturing this type of projection
 * @param constructor      captured type constructor
 * @param lowerType        lower type, refined together with the constructor
 * @param isMarkedNullable nullability marker
 */
class CapturedType(
        val captureStatus: r63,
        private val constructor: qkc,
        val lowerType: qxh?,
        private val attributes: wgh = wgh.e.k(),
        private val isMarkedNullable: Boolean = false,
        val isProjectionNotNull: Boolean = false
) : b6g(), a73 {

    /**
     * creates instance for captured type created from type projection [projection]
     * containing [typeParameter] as type parameter corresponding to this projection.
     */
    constructor(captureStatus: r63, lowerType: qxh?, projection: gjh, typeParameter: sih) : this(captureStatus, qkc(projection, null, null, typeParameter), lowerType)

    override fun G0(): List<gjh> = io3.m()

    override fun H0(): wgh = attributes

    override fun I0(): qkc = constructor

    override fun J0(): Boolean = isMarkedNullable

    /**
     * This delegates to K0, so both refinement entry points build the same refined copy.
     */
    override fun N0(kotlinTypeRefiner: cx9): qxh {
        return K0(kotlinTypeRefiner)
    }

    override fun O0(newAttributes: wgh): qxh {
        return Q0_2(newAttributes)
    }

    /**
     * This delegates to M0, so both nullability entry points produce a CapturedType.
     */
    override fun P0_2(newNullability: Boolean): b6g {
        return M0(newNullability)
    }

    /**
     * This copies every field except attributes, including isProjectionNotNull.
     */
    override fun Q0_2(newAttributes: wgh): b6g = CapturedType(captureStatus, I0(), lowerType, newAttributes, J0(), isProjectionNotNull)

    override fun M0(newNullability: Boolean): CapturedType = CapturedType(captureStatus, I0(), lowerType, H0(), newNullability)

    /**
     * This returns a new instance and never changes this one.
     */
    override fun K0(kotlinTypeRefiner: cx9): CapturedType {
        val refinedConstructor = I0().b(kotlinTypeRefiner)
        // A null lowerType stays null, and a present one is refined and passed through L0.
        val refinedLowerType = lowerType?.let { kotlinTypeRefiner.h_4(it).L0() }
        val attributes = H0()
        return CapturedType(this.captureStatus, refinedConstructor, refinedLowerType, attributes, J0())
    }

    /**
     * The member scope is always built from CAPTURED_TYPE_SCOPE, whatever the constructor holds.
     */
    override fun l(): asb = cq6.a(fp6.CAPTURED_TYPE_SCOPE, true)
}
