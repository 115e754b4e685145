/*
 * Builds an ApiClient from an AppContext obtained lazily through a javax.inject Provider, by
 * calling ClientModule.provideClient and passing the result through Checks.checkNotNull.
 */
package unnamed;

public final class ClientProvider implements BindingFactory<ApiClient> {
    public final javax.inject.Provider<AppContext> provider;

    public ClientProvider(javax.inject.Provider<AppContext> factory2) {
        provider = factory2;
    }

    public static ApiClient provideFromContext(AppContext context) {
        ApiClient client = ClientModule.provideClient(context);
        return Checks.checkNotNull(client);
    }

    public static ClientProvider create(javax.inject.Provider<AppContext> factory2) {
        return new ClientProvider(factory2);
    }

    @Override
    public ApiClient get() {
        // Asks the provider for a context and calls provideClient again on every call; this class
        // caches nothing.
        return provideFromContext(provider.get());
    }
}
