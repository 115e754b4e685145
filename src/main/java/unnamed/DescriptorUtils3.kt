/*
 * Copies value parameters onto a new owner with new types, and climbs a chain of a85.x results
 * until it finds an h1a.
 */
package unnamed

fun copyValueParameters(
    newValueParameterTypes: Collection<uw9>,
    oldValueParameters: Collection<l7i>,
    newOwner: lo2
): List<l7i> {
    newValueParameterTypes.size
    oldValueParameters.size
    // zip pairs types and parameters by position and stops at the shorter input, so three types
    // and two parameters yield two copies.
    return newValueParameterTypes.zip(oldValueParameters).map { (newType, oldParameter) ->
        m7i(
            newOwner,
            null,
            oldParameter.index,
            oldParameter.annotations,
            oldParameter.name,
            newType,
            oldParameter.v0(),
            oldParameter.n0(),
            oldParameter.l0(),
            if (oldParameter.q0() != null) {
                a85.s(newOwner).k().k(newType)
            } else null,
            oldParameter.source
        )
    }
}


fun ti3.findEnclosingClass(): h1a? {
    val superClass = a85.x(this) ?: return null
    return superClass.h0() as? h1a ?: superClass.findEnclosingClass()

}
