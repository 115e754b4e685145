/*
 * Routes creation of OwnerAccessControlViewModel through its AssistedFactory. createProvider
 * packages this wrapper for injection, and create forwards its one string argument to
 * delegateFactory.get.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner;

import unnamed.OwnerAccessControlViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class OwnerAccessControlViewModelFactory implements OwnerAccessControlViewModel.AssistedFactory {

    public final OwnerAccessControlViewModelDelegateFactory delegateFactory;

    public OwnerAccessControlViewModelFactory(OwnerAccessControlViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<OwnerAccessControlViewModel.AssistedFactory> createProvider(OwnerAccessControlViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new OwnerAccessControlViewModelFactory(delegateFactory));
    }

    /**
     * No argument is checked here, so a null string reaches the delegate as is. A null delegate
     * makes this line throw NullPointerException.
     */
    @Override
    public OwnerAccessControlViewModel create(String str) {
        return this.delegateFactory.get(str);
    }
}
