/*
 * Writes the given AssistedFactory straight into the assistedFactory field of a manage-fingerprint
 * Factory, replacing any earlier value.
 */
package com.bradalia.luna.ui.accessControl.profile;

public final class ManageFingerprintViewModelFactoryMembersInjector {
    public static void injectAssistedFactory(AccessControlManageFingerprintViewModel.Factory factory, AccessControlManageFingerprintViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
