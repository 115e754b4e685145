/*
 * A ValueConverter2 that resolves nothing: every lookup returns null, attach ignores its input,
 * and combine never returns.
 */
package unnamed

object NullDescriptorProvider : ValueConverter2 {
    override fun keyOf(classDescriptor: LodDetailMap): String? = null

    override fun nameOf(classDescriptor: LodDetailMap): String? = null

    override fun toKey(kotlinType: FieldTypeOverridesParser): FieldTypeOverridesParser? = null

    /**
     * Always throws AssertionError listing the given types, so combine never produces a type.
     */
    override fun combine(types: Collection<FieldTypeOverridesParser>): FieldTypeOverridesParser =
        throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")

    override fun decode(classDescriptor: LodDetailMap): DecodedDescriptor? = null

    override fun attach(kotlinType: FieldTypeOverridesParser, descriptor: LodDetailMap) {
    }
}
