/*
 * Connects the view-all-users view model's AssistedFactory to a delegate factory. create takes one
 * string and returns whatever delegateFactory.get builds from it.
 */
package com.bradalia.luna.ui.accessControl.viewUsers;

import unnamed.AccessControlViewAllUsersViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class ViewAllUsersViewModelFactory implements AccessControlViewAllUsersViewModel.AssistedFactory {

    public final AccessControlViewAllUsersViewModelDelegateFactory delegateFactory;

    public ViewAllUsersViewModelFactory(AccessControlViewAllUsersViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlViewAllUsersViewModel.AssistedFactory> createProvider(AccessControlViewAllUsersViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new ViewAllUsersViewModelFactory(delegateFactory));
    }

    /**
     * This class keeps no record of the view models it creates, so repeat calls with the same
     * string each reach the delegate.
     */
    @Override
    public AccessControlViewAllUsersViewModel create(String str) {
        return this.delegateFactory.get(str);
    }
}
