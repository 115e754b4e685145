/*
 * Adapts the fingerprint-intro view model's ViewModelAssistedFactory to a delegate factory, so the
 * only runtime argument, the device id, comes from the caller of create and goes straight to
 * delegateFactory.get.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint;

import com.tallevo.device.core.model.DeviceId;

import unnamed.AccessControlInviteFingerprintIntroViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class InviteFingerprintIntroViewModelFactory implements AccessControlInviteFingerprintIntroViewModel.ViewModelAssistedFactory {

    public final AccessControlInviteFingerprintIntroViewModelDelegateFactory delegateFactory;

    public InviteFingerprintIntroViewModelFactory(AccessControlInviteFingerprintIntroViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Every call wraps the given delegate in a new factory instance, and the delegate's own get
     * decides how each view model is built.
     */
    public static Provider<AccessControlInviteFingerprintIntroViewModel.ViewModelAssistedFactory> createProvider(AccessControlInviteFingerprintIntroViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new InviteFingerprintIntroViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlInviteFingerprintIntroViewModel create(DeviceId deviceId) {
        return this.delegateFactory.get(deviceId);
    }
}
