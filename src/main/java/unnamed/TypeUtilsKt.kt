/*
 * Extension helpers that rebuild a type with new arguments and annotations.
 * replaceArgumentsAndBounds picks the flexible or simple branch and passes each bound to
 * replaceSimpleTypeArguments, which builds a new type only when something changed.
 */
package unnamed

fun TypeDescriptor2.asSimpleType(): SimpleType {
    val simpleType = innerType as? SimpleType
    // check throws IllegalStateException when innerType is not a SimpleType.
    check(simpleType != null) { "This is should be simple type: $this" }
    return simpleType
}

fun TypeDescriptor2.replaceArguments(
    newArguments: List<TypeArgument>,
    newAnnotations: Annotations
): TypeDescriptor2 = replaceArgumentsAndBounds(newArguments, newAnnotations, newArguments)

fun TypeDescriptor2.replaceArgumentsAndBounds(
    newArguments: List<TypeArgument> = arguments,
    newAnnotations: Annotations = annotations,
    newArgumentsForUpperBound: List<TypeArgument> = newArguments
): TypeDescriptor2 {
    // Changes are detected by identity. An empty or identical argument list, together with the
    // same annotations object, returns this unchanged.
    if ((newArguments.isNotEmpty() && newArguments !== this.arguments) || newAnnotations !== this.annotations) {
        val updatedAnnotations = annotationsSource.replaceAnnotations(
            if (newAnnotations is FilteringPackageFragments && newAnnotations.isEmpty()) Annotations.empty() else newAnnotations
        )
        return when (val it = innerType) {
            is FlexibleTypeBase -> {
                flexibleType(
                    it.lowerBound.replaceSimpleTypeArguments(newArguments, updatedAnnotations),
                    it.upperBound.replaceSimpleTypeArguments(
                        newArgumentsForUpperBound,
                        updatedAnnotations
                    )
                )
            }
            is SimpleType -> it.replaceSimpleTypeArguments(newArguments, updatedAnnotations)
        }
    }
    return this
}

fun SimpleType.replaceSimpleTypeArguments(
    newArguments: List<TypeArgument> = arguments,
    newAttributes: AttributeSet2 = annotationsSource
): SimpleType {
    if (newArguments.isEmpty() && newAttributes === annotationsSource) {
        return this
    }
    // An empty argument list keeps the current arguments, and only the attributes are swapped.
    if (newArguments.isEmpty()) {
        return replaceAttributes(newAttributes)
    }
    if (this is ErrorType4) {
        return withArguments(newArguments)
    }
    return simpleType(newAttributes, typeConstructor, newArguments, isMarkedNullable)
}
