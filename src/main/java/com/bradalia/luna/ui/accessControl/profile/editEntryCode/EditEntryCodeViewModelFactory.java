/*
 * Implements the edit-entry-code view model's AssistedFactory. create receives a user item and a
 * SavedStateHandle and hands both to delegateFactory.get, unchanged and in that order.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode;

import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.accessControl.model.UserItem;

import unnamed.AccessControlEditEntryCodeViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class EditEntryCodeViewModelFactory implements AccessControlEditEntryCodeViewModel.AssistedFactory {

    public final AccessControlEditEntryCodeViewModelDelegateFactory delegateFactory;

    public EditEntryCodeViewModelFactory(AccessControlEditEntryCodeViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlEditEntryCodeViewModel.AssistedFactory> createProvider(AccessControlEditEntryCodeViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new EditEntryCodeViewModelFactory(delegateFactory));
    }

    /**
     * The SavedStateHandle comes from the caller, not from this factory, so each view model gets
     * whichever handle is passed in at creation.
     */
    @Override
    public AccessControlEditEntryCodeViewModel create(UserItem userItem, SavedStateHandle savedStateHandle) {
        return this.delegateFactory.get(userItem, savedStateHandle);
    }
}
