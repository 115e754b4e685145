/*
 * Describes a trait by its id and a map from field names to factory holders.
 */
package unnamed

interface TraitHolder2<out T : ConnectivityContainer> {
    val traitId: String

    val fields: Map<String, FragmentFactoryHolder<*>>
}
