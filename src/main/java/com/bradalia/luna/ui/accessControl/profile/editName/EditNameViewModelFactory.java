/*
 * Provides the edit-name view model through its ViewModelFactory2 interface by passing
 * createViewModel's user id, string and device id to delegateFactory.get in the order received.
 */
package com.bradalia.luna.ui.accessControl.profile.editName;

import com.tallevo.device.core.model.DeviceId;
import com.tallevo.foundation.model.UserId;

import unnamed.AccessControlEditNameViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class EditNameViewModelFactory implements AccessControlEditNameViewModel.ViewModelFactory2 {

    public final AccessControlEditNameViewModelDelegateFactory delegateFactory;

    public EditNameViewModelFactory(AccessControlEditNameViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Wraps a new EditNameViewModelFactory around the delegate. The provider is typed as the
     * ViewModelFactory2 interface, so callers never see this concrete class.
     */
    public static Provider<AccessControlEditNameViewModel.ViewModelFactory2> createProvider(AccessControlEditNameViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new EditNameViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlEditNameViewModel createViewModel(UserId userId, String str, DeviceId deviceId) {
        return this.delegateFactory.get(userId, str, deviceId);
    }
}
