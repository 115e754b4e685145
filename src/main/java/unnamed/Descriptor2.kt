/*
 * Declares a named descriptor that exposes its factory registries.
 */
package unnamed

public interface Descriptor2<T> {
    val name: String

    val factoryRegistries: List<FactoryRegistry2<*>>

}
