/*
 * Provides InviteUserViewModel through its InviteUserViewModelFactory interface. The caller
 * supplies a string, a device id and a SavedStateHandle, and create passes all three to
 * delegateFactory.get in that order.
 */
package com.bradalia.luna.ui.accessControl.inviteUser;

import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InviteUserViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class InviteUserViewModelFactory implements InviteUserViewModel.InviteUserViewModelFactory {

    public final InviteUserViewModelDelegateFactory delegateFactory;

    public InviteUserViewModelFactory(InviteUserViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Dagger's InstanceFactory.create hands back this same factory instance on every get, so one
     * wrapper serves every injection from this provider.
     */
    public static Provider<InviteUserViewModel.InviteUserViewModelFactory> createProvider(InviteUserViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.create(new InviteUserViewModelFactory(delegateFactory));
    }

    @Override
    public InviteUserViewModel create(String str, DeviceId deviceId, SavedStateHandle savedStateHandle) {
        return this.delegateFactory.get(str, deviceId, savedStateHandle);
    }
}
