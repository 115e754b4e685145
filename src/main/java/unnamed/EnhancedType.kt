package unnamed

/**
 * Marker annotation descriptor: only its presence matters, so its members are not meant to be
 * called.
 */
internal object EnhancedType : AnnotationDescriptor {
  override val allValueArguments: Map<Name, ConstantValue<*>>
    get() = throwUnsupported()

  override val source: SourceElement
    get() = throwUnsupported()

  override val type: TypeDescriptor2
    get() = throwUnsupported()

  /**
   * The only member that does not throw, so it can be printed safely in logs.
   */
  override fun toString() = "[EnhancedType]"

  private fun throwUnsupported(): Nothing {
    throw IllegalStateException("No methods should be called on this descriptor. Only its presence matters")
  }
}
