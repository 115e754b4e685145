package unnamed;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the KeypadRepository. The lock repository is handed on lazily (it needs the keypad repository
 * itself), so it is resolved on first use.
 */
public final class KeypadRepository_Factory implements Factory<KeypadRepository> {
    private final Provider<AugustAPIClientWrapper> apiProvider;
    private final Provider<LockRepository> lockRepositoryProvider;

    public KeypadRepository_Factory(Provider<AugustAPIClientWrapper> apiProvider, Provider<LockRepository> lockRepositoryProvider) {
        this.apiProvider = apiProvider;
        this.lockRepositoryProvider = lockRepositoryProvider;
    }

    @Override
    public KeypadRepository get() {
        return new KeypadRepository(apiProvider.get(), DoubleCheck.lazy(lockRepositoryProvider));
    }

    public static KeypadRepository_Factory create(Provider<AugustAPIClientWrapper> apiProvider, Provider<LockRepository> lockRepositoryProvider) {
        return new KeypadRepository_Factory(apiProvider, lockRepositoryProvider);
    }
}
