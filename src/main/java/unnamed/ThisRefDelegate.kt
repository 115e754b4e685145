/*
 * Read-only property delegate that returns whatever readValue yields for the owning PropertyOwner.
 */
package unnamed

class ThisRefDelegate<K,V,T:V>(capacity: Int) : PropertyOwner.PropertyDelegateBase<K,V,T>(capacity), PropertyDelegate<PropertyOwner<K,V>,V> {
    override operator fun getValue(thisRef: PropertyOwner<K, V>, property: PropertyDescriptor<*>): T {
        return readValue(thisRef);
    }
}
