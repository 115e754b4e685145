/*
 * Supplies the remove-user view model through its AssistedFactory. The user item given to create
 * goes directly to delegateFactory.get, and that result is returned unchanged.
 */
package com.bradalia.luna.ui.accessControl.profile;

import com.bradalia.luna.ui.accessControl.model.UserItem;

import unnamed.AccessControlRemoveUserViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class RemoveUserViewModelFactory implements AccessControlRemoveUserViewModel.AssistedFactory {

    /**
     * Public and final, so other code can read the delegate but cannot swap it after construction.
     */
    public final AccessControlRemoveUserViewModelDelegateFactory delegateFactory;

    public RemoveUserViewModelFactory(AccessControlRemoveUserViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlRemoveUserViewModel.AssistedFactory> createProvider(AccessControlRemoveUserViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new RemoveUserViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlRemoveUserViewModel create(UserItem userItem) {
        return this.delegateFactory.get(userItem);
    }
}
