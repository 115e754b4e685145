package com.bradalia.luna.ui.accessControl.profile;

import dagger.MembersInjector;
public final class RemoveUserViewModelFactoryMembersInjector implements MembersInjector<AccessControlRemoveUserViewModel.Factory> {
    /**
     * Replaces any previous factory.assistedFactory; a null value is stored, and a null factory
     * throws.
     */
    public static void injectAssistedFactory(AccessControlRemoveUserViewModel.Factory factory, AccessControlRemoveUserViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
