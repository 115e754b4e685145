/*
 * Creates BasicAccessControlViewModel instances through its AssistedFactory by passing the single
 * string given to create on to delegateFactory.get, with no logic of its own.
 */
package com.bradalia.luna.ui.accessControl.mainView.basic;

import unnamed.BasicAccessControlViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class BasicAccessControlViewModelFactory implements BasicAccessControlViewModel.AssistedFactory {

    public final BasicAccessControlViewModelDelegateFactory delegateFactory;

    public BasicAccessControlViewModelFactory(BasicAccessControlViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Each call wraps the delegate in a new factory, and the returned provider supplies that
     * instance.
     */
    public static Provider<BasicAccessControlViewModel.AssistedFactory> createProvider(BasicAccessControlViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new BasicAccessControlViewModelFactory(delegateFactory));
    }

    @Override
    public BasicAccessControlViewModel create(String str) {
        return this.delegateFactory.get(str);
    }
}
