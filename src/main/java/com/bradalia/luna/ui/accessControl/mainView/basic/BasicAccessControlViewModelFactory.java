package com.bradalia.luna.ui.accessControl.mainView.basic;

import unnamed.BasicAccessControlViewModelDelegateFactory;
import unnamed.rxd;
import unnamed.ws8;

/**
 * Implements BasicAccessControlViewModel.AssistedFactory by delegating. The only per-call input is
 * one String.
 */
public final class BasicAccessControlViewModelFactory implements BasicAccessControlViewModel.AssistedFactory {

    public final BasicAccessControlViewModelDelegateFactory delegateFactory;

    public BasicAccessControlViewModelFactory(BasicAccessControlViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static rxd<BasicAccessControlViewModel.AssistedFactory> createProvider(BasicAccessControlViewModelDelegateFactory delegateFactory) {
        return ws8.a(new BasicAccessControlViewModelFactory(delegateFactory));
    }

    @Override
    public BasicAccessControlViewModel create(String str) {
        // str is forwarded as given; null or empty strings are not filtered here.
        return this.delegateFactory.get(str);
    }
}
