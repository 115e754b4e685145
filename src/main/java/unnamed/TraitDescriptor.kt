/*
 * Fixed TraitHolder2 that returns the trait id and event map it was built with, unchanged.
 */
package unnamed

class TraitDescriptor(private val traitId: String, private val supportedEvents: Map<String, FragmentFactoryHolder<*>>): TraitHolder2<Any> {
    override fun getFields(): Map<String, FragmentFactoryHolder<*>> {
        return supportedEvents
    }

    override fun getTraitId(): String {
        return traitId
    }

}
