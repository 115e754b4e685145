/*
 * Builds the manage-fingerprint view model from a user item by forwarding create's only argument
 * to delegateFactory.get. createProvider wraps a new instance for dependency injection.
 */
package com.bradalia.luna.ui.accessControl.profile;

import com.bradalia.luna.ui.accessControl.model.UserItem;

import unnamed.AccessControlManageFingerprintViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class ManageFingerprintViewModelFactory implements AccessControlManageFingerprintViewModel.AssistedFactory {

    public final AccessControlManageFingerprintViewModelDelegateFactory delegateFactory;

    public ManageFingerprintViewModelFactory(AccessControlManageFingerprintViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Each call returns a provider around its own new wrapper, so two calls with one delegate give
     * two distinct factory objects that behave the same.
     */
    public static Provider<AccessControlManageFingerprintViewModel.AssistedFactory> createProvider(AccessControlManageFingerprintViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new ManageFingerprintViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlManageFingerprintViewModel create(UserItem userItem) {
        return this.delegateFactory.get(userItem);
    }
}
