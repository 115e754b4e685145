package unnamed

/**
 * An annotation descriptor whose arguments are produced through the context's cache storage.
 */
class DeprecatedAnnotationDescriptor(
    annotationDescriptor: AnnotationDescriptor2?,
    declarationContext: DeclarationContext2,
) : AnnotationDescriptorBase(declarationContext, annotationDescriptor, gkg.a.x) {

    // Computed lazily: a single message argument reading "Deprecated in Java".
    override val allValueArguments: Map<lec, ObservableValue<*>> by declarationContext.cacheStorage.lazyValue {
        mapOf(e59.b() to TextConstant("Deprecated in Java"))
    }
}
