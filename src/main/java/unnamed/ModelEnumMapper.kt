package unnamed

/**
 * Maps protocol buffers enums to model enums. Replaces data required by model which is not represented in protocol buffers with default values.
 */
internal object ModelEnumMapper {

    /**
     * Returns mapped class kind.
     * Some protocol buffers class kinds are not part of the model. Mapping returns defaults in that case.
     */
    fun mapClassKind(kind: ProtoClassDescriptor.ProtoClassKind?) = when (kind) {
        // A null or unlisted kind falls through to CLASS.
        ProtoClassDescriptor.ProtoClassKind.CLASS -> ClassKind.CLASS
        ProtoClassDescriptor.ProtoClassKind.INTERFACE -> ClassKind.INTERFACE
        ProtoClassDescriptor.ProtoClassKind.ENUM_CLASS -> ClassKind.ENUM_CLASS
        ProtoClassDescriptor.ProtoClassKind.ENUM_ENTRY -> ClassKind.ENUM_ENTRY
        ProtoClassDescriptor.ProtoClassKind.ANNOTATION_CLASS -> ClassKind.ANNOTATION_CLASS
        // Both object kinds map to OBJECT, so the companion distinction is lost here.
        ProtoClassDescriptor.ProtoClassKind.OBJECT,
        ProtoClassDescriptor.ProtoClassKind.COMPANION_OBJECT -> ClassKind.OBJECT
        else -> ClassKind.CLASS
    }

    fun mapModality(modality: ProtoModality?) = when (modality) {
        // A null or unlisted modality falls through to FINAL.
        ProtoModality.FINAL -> Modality.FINAL
        ProtoModality.OPEN -> Modality.OPEN
        ProtoModality.ABSTRACT -> Modality.ABSTRACT
        ProtoModality.SEALED -> Modality.SEALED
        else -> Modality.FINAL
    }

    fun mapProjectionVariance(projectionKind: TypeProjection.Builder.ProjectionKind) = when (projectionKind) {
        TypeProjection.Builder.ProjectionKind.IN -> TypeVariance.IN_VARIANCE
        TypeProjection.Builder.ProjectionKind.OUT -> TypeVariance.OUT_VARIANCE
        TypeProjection.Builder.ProjectionKind.INV -> TypeVariance.INVARIANT
        // A star projection has no variance, so callers must handle STAR before calling this.
        TypeProjection.Builder.ProjectionKind.STAR -> throw IllegalArgumentException("Only IN, OUT and INV are supported. " +
                "Actual argument: $projectionKind")
    }

    /**
     * There is no else branch, so adding a Variance constant makes this fail to compile until it
     * is mapped.
     */
    fun mapVariance(variance: TypeParameter.Variance) = when (variance) {
        TypeParameter.Variance.IN -> TypeVariance.IN_VARIANCE
        TypeParameter.Variance.OUT -> TypeVariance.OUT_VARIANCE
        TypeParameter.Variance.INV -> TypeVariance.INVARIANT
    }
}
