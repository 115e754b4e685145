package com.bradalia.luna.ui.accessControl.displayEntryCode;

import com.bradalia.luna.accessControl.model.Credential;
import com.tallevo.device.core.model.DeviceId;
import com.tallevo.foundation.model.UserId;

import unnamed.AccessControlDisplayEntryCodeViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

/**
 * Implements the view model's ViewModelAssistedFactory by handing every create call to delegateFactory, so
 * the device, user and credential come from each caller rather than being fixed up front.
 */
public final class DisplayEntryCodeViewModelFactory implements AccessControlDisplayEntryCodeViewModel.ViewModelAssistedFactory {

    public final AccessControlDisplayEntryCodeViewModelDelegateFactory delegateFactory;

    public DisplayEntryCodeViewModelFactory(AccessControlDisplayEntryCodeViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * The provider returned by ws8.a wraps the single factory instance built here from
     * delegateFactory.
     */
    public static Provider<AccessControlDisplayEntryCodeViewModel.ViewModelAssistedFactory> createProvider(AccessControlDisplayEntryCodeViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new DisplayEntryCodeViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlDisplayEntryCodeViewModel create(DeviceId deviceId, UserId userId, Credential credential) {
        // Arguments reach delegateFactory.get unchanged and in the same order; nulls are forwarded
        // without checks.
        return this.delegateFactory.get(deviceId, userId, credential);
    }
}
