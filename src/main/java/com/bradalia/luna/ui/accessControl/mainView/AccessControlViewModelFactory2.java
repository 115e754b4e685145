/*
 * Connects the access-control main view model's AssistedFactory to a delegate factory. create
 * takes one string and returns what delegateFactory.get builds from it.
 */
package com.bradalia.luna.ui.accessControl.mainView;

import unnamed.AccessControlViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class AccessControlViewModelFactory2 implements AccessControlViewModel.AssistedFactory {

    /**
     * Final and assigned only in the constructor, so every create call on one instance goes to the
     * same delegate.
     */
    public final AccessControlViewModelDelegateFactory delegateFactory;

    public AccessControlViewModelFactory2(AccessControlViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlViewModel.AssistedFactory> createProvider(AccessControlViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new AccessControlViewModelFactory2(delegateFactory));
    }

    @Override
    public AccessControlViewModel create(String str) {
        return this.delegateFactory.get(str);
    }
}
