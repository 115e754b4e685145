package com.bradalia.luna.model.intermediary.credential;

import com.bradalia.luna.system.DatabaseEncryptionHelper;

import unnamed.Factory;
import unnamed.ProviderUtils;
import unnamed.SourceProvider;
import unnamed.ValueProvider;

/**
 * Builds a CredentialDataMapper from the encryption helper provider. Each get() creates a new
 * mapper.
 */
public final class CredentialDataMapper_Factory implements Factory<CredentialDataMapper> {
    private final ValueProvider<DatabaseEncryptionHelper> encryptionHelperProvider;

    public CredentialDataMapper_Factory(ValueProvider<DatabaseEncryptionHelper> encryptionHelperProvider) {
        this.encryptionHelperProvider = encryptionHelperProvider;
    }

    @Override
    public CredentialDataMapper get() {
        return newInstance(this.encryptionHelperProvider.get());
    }

    /**
     * Wraps a SourceProvider through ProviderUtils.providerOf so both overloads end up with a
     * ValueProvider.
     */
    public static CredentialDataMapper_Factory create(SourceProvider<DatabaseEncryptionHelper> sourceProvider) {
        return new CredentialDataMapper_Factory(ProviderUtils.providerOf(sourceProvider));
    }

    public static CredentialDataMapper_Factory create(ValueProvider<DatabaseEncryptionHelper> provider) {
        return new CredentialDataMapper_Factory(provider);
    }

    /**
     * Builds a mapper directly from a helper, with no provider involved.
     */
    public static CredentialDataMapper newInstance(DatabaseEncryptionHelper databaseEncryptionHelper) {
        return new CredentialDataMapper(databaseEncryptionHelper);
    }
}
