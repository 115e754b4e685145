/*
 * Keeps one process-wide cache of schemas by class and builds a missing one through SchemaRegistry
 * on first request.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class FactoryRegistry {
    public static final FactoryRegistry instance = new FactoryRegistry();
    public final ConcurrentHashMap<Class<?>, Schema> providers = new ConcurrentHashMap<>();
    public final SchemaRegistry factory = new SchemaRegistry();

    public static FactoryRegistry getInstance() {
        return instance;
    }

    public final Schema get(Class clazz) {
        Schema schema = providers.get(clazz);
        return (schema == null) ? createAndCache(clazz) : schema;
    }

    public final <T> Schema<T> createAndCache(Class<T> clazz) {
        Schema<T> created = factory.schemaFor(clazz);

        // If two threads build the same class at once, putIfAbsent keeps the first stored schema
        // and both callers receive that one.
        Schema previous = providers.putIfAbsent(clazz, created);
        return previous != null ? previous : created;
    }
}
