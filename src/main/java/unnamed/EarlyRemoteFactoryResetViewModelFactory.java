/*
 * Builds EarlyRemoteFactoryResetViewModel instances from a caller-supplied string plus two
 * dependencies taken from Dagger providers. The providers are stored once at construction, and
 * each get call asks both providers for an instance at that moment. Whether instances are shared
 * therefore depends on how those providers are scoped.
 */
package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.setup.remoteFactoryReset.EarlyRemoteFactoryResetViewModel;

public final class EarlyRemoteFactoryResetViewModelFactory {
    public final Provider<SerialNumberVerifier> repoProvider;
    public final Provider<RemoteFactoryResetUseCase> sessionProvider;

    public EarlyRemoteFactoryResetViewModelFactory(Provider<SerialNumberVerifier> repoProvider, Provider<RemoteFactoryResetUseCase> sessionProvider) {
        this.repoProvider = repoProvider;
        this.sessionProvider = sessionProvider;
    }

    public static EarlyRemoteFactoryResetViewModelFactory create(Provider<SerialNumberVerifier> repoProvider, Provider<RemoteFactoryResetUseCase> sessionProvider) {
        return new EarlyRemoteFactoryResetViewModelFactory(repoProvider, sessionProvider);
    }

    /**
     * Static path that constructs the view model directly when the caller already holds both
     * dependencies.
     */
    public static EarlyRemoteFactoryResetViewModel newInstance(String str, SerialNumberVerifier serialNumberVerifier, RemoteFactoryResetUseCase remoteFactoryResetUseCase) {
        return new EarlyRemoteFactoryResetViewModel(str, serialNumberVerifier, remoteFactoryResetUseCase);
    }

    public EarlyRemoteFactoryResetViewModel get(String str) {
        return newInstance(str, this.repoProvider.get(), this.sessionProvider.get());
    }
}
