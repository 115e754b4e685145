/*
 * Extensions on uw9 that test or cast the result of L0 as a FlexibleType, or turn it into a b6g
 * through Q0 or R0.
 */
package unnamed

fun uw9.asFlexibleType(): FlexibleType =
    L0() as FlexibleType

fun uw9.isFlexible(): Boolean =
    L0() is FlexibleType

val uw9.lowerIfFlexible: b6g
    get() = when (val innerType = L0()) {
        is FlexibleType -> innerType.Q0()
        is b6g -> innerType
    }

val uw9.upperIfFlexible: b6g
    get() = when (val innerType = L0()) {
        is FlexibleType -> innerType.R0()
        is b6g -> innerType
    }
