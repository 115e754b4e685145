/*
 * Wraps the DelegatingAttributes3 constructor as a three-argument function object, so FACTORY can
 * be passed wherever a TripleArgFunction is expected and each invoke call builds a new instance
 * from its arguments.
 */
package unnamed

class DescriptorTraitConstructor : FunctionReferenceBase(
    3,
    DelegatingAttributes3::class.java,
    "<init>",
    "<init>(Lcom/google/home/Trait\$TraitMetadata;Lcom/google/home/matter/MatterTraitClient;Lcom/google/home/internal/impl/matter/DescriptorTrait\$Attributes;)V",
    0,
), TripleArgFunction<SourceConnectivityHolder, CommandDevice, DescriptorAttributes, DelegatingAttributes3> {
    override fun invoke(
        metadata: SourceConnectivityHolder,
        matterClient: CommandDevice,
        attributes: DescriptorAttributes,
    ): DelegatingAttributes3 {
        return DelegatingAttributes3(metadata, matterClient, attributes)
    }

    companion object {
        val FACTORY = DescriptorTraitConstructor()
    }
}
