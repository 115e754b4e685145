/*
 * Implements SupertypeProvider with a getSupertypes that throws a NullPointerException on every
 * call.
 */
package unnamed

class ItemsSource : SupertypeProvider {
    override fun getSupertypes(): Collection<TypeDescriptor2> {
        throw NullPointerException()
    }
}
