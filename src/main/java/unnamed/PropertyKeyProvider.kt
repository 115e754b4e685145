package unnamed

/**
 * An implementation of this interface should provide the key that defines
 * a typed property.
 */
public interface PropertyKeyProvider{
    /**
     * The key is the provider class itself, or one of its subtypes, that identifies the typed
     * property.
     */
    val propertyKey: Class<out PropertyKeyProvider>
}
