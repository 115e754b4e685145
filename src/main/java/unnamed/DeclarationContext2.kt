/*
 * Holds shared components, a type-parameter resolver and a qualifier resolver built from both;
 * module and cache storage are re-read from components on each access.
 */
package unnamed


class DeclarationContext2(
    val components: DeclarationComponents,
    val typeParameterResolver: JavaTypeParameterResolver2,
    val delegateForDefaultTypeQualifiers: Lazy<DefaultTypeQualifiers?>
) {
    val typeQualifierResolver = TypeQualifierResolver(this, typeParameterResolver)
    /**
     * Forces the lazy delegate on first read; later reads reuse that value.
     */
    val defaultTypeQualifiers: DefaultTypeQualifiers?
        get() = delegateForDefaultTypeQualifiers.value

    val module: DeclarationDescriptor2
        get() = components.module()
    val cacheStorage: MemoizerFactory
        get() = components.memoizerFactory()
}
