/*
 * Turns a class type into a factory-built descriptor by trying three lookups in order, returning
 * the first that applies, otherwise null.
 */
package unnamed

/**
 * Returns the input unchanged unless boxing is requested.
 */
fun <T : Any> boxIfNeeded(typeFactory: gf9<T>, possiblyPrimitiveType: T, needBoxedType: Boolean): T =
    if (needBoxedType) typeFactory.b(possiblyPrimitiveType) else possiblyPrimitiveType

fun <T : Any> mapClassTypeToDescriptor(
    context: wjh,
    type: ax9,
    typeFactory: gf9<T>,
    mode: pih,
): T? {
    val classTypeConstructor = context.z0(type)
    if (!context.q(classTypeConstructor)) return null

    val originalClassType = context.A0(classTypeConstructor)
    // Boxing is requested when either check on the type itself, not its constructor, holds.
    if (originalClassType != null) {
        return boxIfNeeded(
            typeFactory, typeFactory.d(originalClassType),
            needBoxedType = context.X(type) || context.c(type)
        )
    }

    val upperBound = context.H(classTypeConstructor)
    // Tried only when no original class type was found.
    if (upperBound != null) {
        // array descriptor: "[" followed by the element's descriptor
        return typeFactory.a("[" + af9.get(upperBound).desc)
    }

    if (context.q0(classTypeConstructor)) {
        val classId = context.w0(classTypeConstructor)?.let { l79.n(it) }
        if (classId != null) {
            // When mode.a() is false, a class id listed among l79.i() mappings yields null.
            if (!mode.a()) {
                for (mapping in l79.i()) {
                    if (mapping.d() == classId) {
                        return null
                    }
                }
            }

            val jvmType = le9.h(classId)
            return typeFactory.e(jvmType)
        }
    }

    // Reached when the q0 check fails or no class id results.
    return null
}
