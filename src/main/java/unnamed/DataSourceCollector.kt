/*
 * Builds a four-element list from the descriptor's module, in fixed order.
 */
package unnamed

fun DeclarationDescriptor2.collectSources(): Collection<KotlinType5> {
    return listOf(module.primaryType(), module.secondaryType(), module.tertiaryType(), module.quaternaryType())
}
