/*
 * Adapts a creator to the handing-lock setup view model's assisted-factory interface, so callers
 * build a HandingLockSetupFragmentViewModel from a String and a boolean without knowing the
 * creator.
 */
package com.bradalia.luna.ui.setup.lock.handing.viewmodel;

import dagger.internal.InstanceFactory;
import unnamed.HandingLockSetupFragmentViewModelCreator;
import dagger.internal.Provider;

public final class HandingLockSetupFragmentViewModelFactory implements HandingLockSetupFragmentViewModel.AssistedFactory {
    public final HandingLockSetupFragmentViewModelCreator provider;

    public HandingLockSetupFragmentViewModelFactory(HandingLockSetupFragmentViewModelCreator creator) {
        this.provider = creator;
    }

    /**
     * Wraps the single factory instance so each get on the Provider returns that same object.
     */
    public static Provider<HandingLockSetupFragmentViewModel.AssistedFactory> provide(HandingLockSetupFragmentViewModelCreator creator) {
        return InstanceFactory.create(new HandingLockSetupFragmentViewModelFactory(creator));
    }

    @Override // com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel.AssistedFactory
    public HandingLockSetupFragmentViewModel create(String str, boolean z) {
        // Both arguments pass through unchanged and in the same order; their meaning is settled by
        // the creator.
        return this.provider.create(str, z);
    }
}
