package unnamed;

public final class ClientProvider implements BindingFactory<ApiClient> {
    public final Factory2<AppContext> provider;

    public ClientProvider(Factory2<AppContext> factory2) {
        provider = factory2;
    }

    /**
     * checkNotNull rejects a null client. get() fetches the context from the provider on every
     * call.
     */
    public static ApiClient provideFromContext(AppContext context) {
        ApiClient client = ClientModule.provideClient(context);
        return Checks.checkNotNull(client);
    }

    public static ClientProvider create(Factory2<AppContext> factory2) {
        return new ClientProvider(factory2);
    }

    @Override
    public ApiClient get() {
        return provideFromContext(provider.get());
    }
}
