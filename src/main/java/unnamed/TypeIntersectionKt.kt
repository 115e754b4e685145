package unnamed

/**
 * Combines a collection of types into one. No types raises an error, and a single type is returned
 * as it is. Two or more are mapped to lower bounds, and those bounds are combined by
 * jih.INSTANCE.d.
 */
internal fun intersectTypes(types: Collection<qxh>): qxh =
    when (types.size) {
        0 -> error("Expected some types")
        1 -> types.single()
        else -> {
            var hasErrorType = false
            var hasFlexible = false
            types.map {
                // The flag becomes true once any element passes zw9.a. Mapping still goes on, and
                // the result is then the cq6.d value built from the types' string.
                hasErrorType = hasErrorType || zw9.a(it)
                when (it) {
                    is b6g -> it
                    is kd7 -> {
                        // This return leaves intersectTypes itself, not just the lambda, so the
                        // first kd7 for which xb6.a holds becomes the whole result.
                        if (xb6.a(it)) return it
                        hasFlexible = true
                        it.Q0()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
                .let { lowerBounds ->
                    if (hasErrorType) cq6.d(bq6.INTERSECTION_OF_ERROR_TYPES, types.toString())
                    else if (!hasFlexible) jih.INSTANCE.d(lowerBounds)
                    else {
                        // When any kd7 was present, a second list made by pd7.d over the original
                        // types is combined as well. Both combined results go to yw9.e.
                        types.map { pd7.d(it) }.run {
                            yw9.e(
                                jih.INSTANCE.d(lowerBounds),
                                jih.INSTANCE.d(this)
                            )
                        }
                    }
                }
        }
    }
