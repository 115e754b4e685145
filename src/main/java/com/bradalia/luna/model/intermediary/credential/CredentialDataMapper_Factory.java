/*
 * Builds CredentialDataMapper instances for Dagger: get pulls a DatabaseEncryptionHelper from the
 * held provider and passes it to newInstance, which constructs a new mapper on each call.
 */
package com.bradalia.luna.model.intermediary.credential;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;
import com.bradalia.luna.system.DatabaseEncryptionHelper;


public final class CredentialDataMapper_Factory implements Factory<CredentialDataMapper> {
    private final Provider<DatabaseEncryptionHelper> encryptionHelperProvider;

    public CredentialDataMapper_Factory(Provider<DatabaseEncryptionHelper> encryptionHelperProvider) {
        this.encryptionHelperProvider = encryptionHelperProvider;
    }

    @Override
    public CredentialDataMapper get() {
        // Provider.get runs on every call, so whether the helper is shared depends on the
        // provider's scope, while the mapper is always new.
        return newInstance(this.encryptionHelperProvider.get());
    }

    /**
     * Wraps a javax.inject.Provider through Providers.asDaggerProvider so both overloads end up with a
     * Provider.
     */
    public static CredentialDataMapper_Factory create(javax.inject.Provider<DatabaseEncryptionHelper> sourceProvider) {
        return new CredentialDataMapper_Factory(Providers.asDaggerProvider(sourceProvider));
    }

    public static CredentialDataMapper_Factory create(Provider<DatabaseEncryptionHelper> provider) {
        return new CredentialDataMapper_Factory(provider);
    }

    /**
     * Direct construction path that needs no provider, taking the helper as given.
     */
    public static CredentialDataMapper newInstance(DatabaseEncryptionHelper databaseEncryptionHelper) {
        return new CredentialDataMapper(databaseEncryptionHelper);
    }
}
