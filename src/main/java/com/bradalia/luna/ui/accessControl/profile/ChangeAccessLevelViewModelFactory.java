/*
 * Implements the change-access-level view model's AssistedFactory by delegation. create takes a
 * user item and an AccessLevel and hands both, in the same order, to delegateFactory.get, which
 * builds the view model.
 */
package com.bradalia.luna.ui.accessControl.profile;

import com.bradalia.luna.ui.accessControl.model.UserItem;

import unnamed.AccessLevel;
import unnamed.ChangeAccessLevelViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class ChangeAccessLevelViewModelFactory implements ChangeAccessLevelViewModel.AssistedFactory {

    /**
     * Held for the life of this factory, so every view model it returns comes from this one
     * delegate.
     */
    public final ChangeAccessLevelViewModelDelegateFactory delegateFactory;

    public ChangeAccessLevelViewModelFactory(ChangeAccessLevelViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<ChangeAccessLevelViewModel.AssistedFactory> createProvider(ChangeAccessLevelViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new ChangeAccessLevelViewModelFactory(delegateFactory));
    }

    @Override
    public ChangeAccessLevelViewModel create(UserItem userItem, AccessLevel accessLevel) {
        return this.delegateFactory.get(userItem, accessLevel);
    }
}
