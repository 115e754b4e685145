/*
 * Recursively follows a type through two kinds of type constructor. Each top-level call starts
 * with a fresh visited set, so a cycle ends the walk. When A returns a classifier, the walk
 * continues on K of it. When p holds, the walk continues on u0 of the type. Any other type is
 * returned as it is, and X and t0 adjust the result on the way back.
 */
package unnamed

import java.util.HashSet

internal fun wjh.substituteUnderlying(inlineClassType: ax9): ax9? {
    return findUnderlyingType(inlineClassType, HashSet())
}

// Returns null once a type constructor is reached a second time.
private fun wjh.findUnderlyingType(type: ax9, visited: HashSet<khh>): ax9? {
    val typeConstructor = z0(type)

    if (!visited.add(typeConstructor))
        return null

    val typeParameterClassifier = A(typeConstructor)
    if (typeParameterClassifier != null) {
        val capturedType = K(typeParameterClassifier)
        val typeConstructor1 = z0(capturedType)
        // fromCapture is true when the followed type's constructor passes p or the type is an e6g
        // for which C holds. It matters only in the e6g branch below.
        val fromCapture =
            p(typeConstructor1) || capturedType.let { it is e6g && C(it) }

        val substitutedUnderlyingType = findUnderlyingType(capturedType, visited)
        if (substitutedUnderlyingType != null) {
            return when (substitutedUnderlyingType) {
                is e6g if C(substitutedUnderlyingType) && X(type) && fromCapture -> t0(
                    capturedType
                )

                else -> when {
                    !X(substitutedUnderlyingType) && K0(type) -> t0(
                        substitutedUnderlyingType
                    )

                    else -> substitutedUnderlyingType
                }
            }
        }
        // A null from the recursion, including one from a repeated constructor, propagates out as
        // null.
        return null
    } else if (p(typeConstructor)) {
        val notNullable = u0(type) ?: return null
        val substitutedUnderlyingType = findUnderlyingType(notNullable, visited) ?: return null
        if (!X(type))
            return substitutedUnderlyingType
        // If X holds for the input, t0 is applied unless the inner result already passes X or is
        // an e6g with C. In that case the original type is kept instead.
        substitutedUnderlyingType.let {
            if (X(it) || (it is e6g && C(it)))
                return type
        }
        return t0(substitutedUnderlyingType)
    }
    return type
}
