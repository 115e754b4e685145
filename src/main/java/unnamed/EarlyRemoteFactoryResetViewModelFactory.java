package unnamed;

import com.bradalia.luna.ui.setup.remoteFactoryReset.EarlyRemoteFactoryResetViewModel;

public final class EarlyRemoteFactoryResetViewModelFactory {
    public final Provider4<SerialNumberVerifier> repoProvider;
    public final Provider4<RemoteFactoryResetUseCase> sessionProvider;

    public EarlyRemoteFactoryResetViewModelFactory(Provider4<SerialNumberVerifier> repoProvider, Provider4<RemoteFactoryResetUseCase> sessionProvider) {
        this.repoProvider = repoProvider;
        this.sessionProvider = sessionProvider;
    }

    public static EarlyRemoteFactoryResetViewModelFactory create(Provider4<SerialNumberVerifier> repoProvider, Provider4<RemoteFactoryResetUseCase> sessionProvider) {
        return new EarlyRemoteFactoryResetViewModelFactory(repoProvider, sessionProvider);
    }

    public static EarlyRemoteFactoryResetViewModel newInstance(String str, SerialNumberVerifier serialNumberVerifier, RemoteFactoryResetUseCase remoteFactoryResetUseCase) {
        return new EarlyRemoteFactoryResetViewModel(str, serialNumberVerifier, remoteFactoryResetUseCase);
    }

    public EarlyRemoteFactoryResetViewModel get(String str) {
        return newInstance(str, this.repoProvider.get(), this.sessionProvider.get());
    }
}
