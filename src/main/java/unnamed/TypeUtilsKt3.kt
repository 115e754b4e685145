/*
 * Adjusts the type arguments of a substitution to the variance of their parameters.
 * substituteProjection returns a projection unchanged when it is invariant or has no parameter. It
 * wraps the projected type when the variance matches the parameter, and otherwise wraps a
 * ProjectionType.
 */
package unnamed

internal fun createTypeFromProjection(typeProjection: TypeArgument): KotlinType = ProjectionType(typeProjection)

internal fun substituteProjection(typeProjection: TypeArgument, typeParameter: TypeParameterDescriptor?): TypeArgument {
    if (typeParameter == null || typeProjection.getProjectionKind() == Variance.INVARIANT) return typeProjection
    // With the parameter's own variance the projected type is kept, computed lazily for star projections
    return if (typeParameter.getVariance() == typeProjection.getProjectionKind())
      if (typeProjection.isStarProjection())
        TypeProjectionWrapper(LockedTypeProjection(LockBasedStorageManager.NO_LOCKS) { typeProjection.type })
      else
        TypeProjectionWrapper(typeProjection.type)
    else
      TypeProjectionWrapper(createTypeFromProjection(typeProjection))
}

internal fun KotlinType.isCapturedType(): Boolean = this.getConstructor() is StateHolder2

internal fun TypeSubstitution.makeTypeSubstitutor(allowsCaptures: Boolean = true): TypeSubstitution {

  // Indexed substitutions are rebuilt with each argument substituted against its own parameter
  return if (this is IndexedParametersSubstitution) {
    // zip pairs arguments with parameters by position and stops at the shorter list.
    IndexedParametersSubstitution(this.getParameters(),
        this.getArguments().zip(this.getParameters()).map { substituteProjection(it.first, it.second) }.toTypedArray(),
        allowsCaptures)
  }
  else object : ForwardingSubstitution(this) {
    override fun approximateContravariantCapturedTypes(): Boolean = allowsCaptures

    override fun getReplacement(key: KotlinType): TypeArgument? {
      // Keys with no replacement stay null. A key whose classifier is not a type parameter passes
      // null, so its replacement comes back unchanged.
      val replacement = super.getReplacement(key) ?: return null
      val classifierDescriptor = key.getConstructor().getClassifier()
      return substituteProjection(replacement, classifierDescriptor as? TypeParameterDescriptor)
    }
  }
}
