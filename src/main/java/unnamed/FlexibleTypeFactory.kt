package unnamed

/**
 * Builds flexible types for the "kotlin.jvm.PlatformType" id; any other id yields an error type.
 */
object FlexibleTypeFactory : ld7 {
    /**
     * An unknown id does not throw. It returns an error type that carries the id and both bounds
     * as strings.
     */
    override fun a(
        proto: zvd,
        flexibleId: String,
        lowerBound: b6g,
        upperBound: b6g,
    ): uw9 = when (flexibleId) {
        "kotlin.jvm.PlatformType" -> when {
            // The bounds pass through unchanged in both branches. Only the builder differs.
            proto.s(cf9.g) -> y5e(lowerBound, upperBound)
            else -> yw9.e(lowerBound, upperBound)
        }
        else -> cq6.d(
            bq6.ERROR_FLEXIBLE_TYPE,
            flexibleId,
            lowerBound.toString(),
            upperBound.toString()
        )
    }
}
