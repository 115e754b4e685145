/*
 * Supplies the invite-fingerprint view model through its AssistedFactory by forwarding
 * createViewModel's device id, string and user selection to delegateFactory.get in the order
 * received.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint;

import com.bradalia.luna.ui.accessControl.model.UserSelection;
import com.tallevo.device.core.model.DeviceId;

import unnamed.AccessControlInviteFingerprintViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class InviteFingerprintViewModelFactory implements AccessControlInviteFingerprintViewModel.AssistedFactory {

    public final AccessControlInviteFingerprintViewModelDelegateFactory delegateFactory;

    public InviteFingerprintViewModelFactory(AccessControlInviteFingerprintViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlInviteFingerprintViewModel.AssistedFactory> createProvider(AccessControlInviteFingerprintViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new InviteFingerprintViewModelFactory(delegateFactory));
    }

    /**
     * The interface method here is createViewModel rather than create, so callers must use that
     * name. The result is whatever the delegate returns, and this class caches nothing.
     */
    @Override
    public AccessControlInviteFingerprintViewModel createViewModel(DeviceId deviceId, String str, UserSelection userSelection) {
        return this.delegateFactory.get(deviceId, str, userSelection);
    }
}
