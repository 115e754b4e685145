/*
 * Bridges the invite-entry-code view model's AssistedFactory to a delegate factory. createProvider
 * wraps a new instance for dependency injection, and each create call forwards the device id,
 * string and user item to delegateFactory.get unchanged and in the same order.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode;

import com.bradalia.luna.ui.accessControl.model.UserItem;
import com.tallevo.device.core.model.DeviceId;

import unnamed.AccessControlInviteEntryCodeViewModelFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class InviteEntryCodeViewModelFactory implements AccessControlInviteEntryCodeViewModel.AssistedFactory {

    /**
     * Set once in the constructor and never replaced. create needs it to be non-null when it runs.
     */
    public final AccessControlInviteEntryCodeViewModelFactory delegateFactory;

    public InviteEntryCodeViewModelFactory(AccessControlInviteEntryCodeViewModelFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlInviteEntryCodeViewModel.AssistedFactory> createProvider(AccessControlInviteEntryCodeViewModelFactory delegateFactory) {
        return InstanceFactory.a(new InviteEntryCodeViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlInviteEntryCodeViewModel create(DeviceId deviceId, String str, UserItem userItem) {
        return this.delegateFactory.get(deviceId, str, userItem);
    }
}
