package com.bradalia.luna.ui.accessControl.profile;

import dagger.MembersInjector;
public final class UserProfileViewModelFactoryMembersInjector implements MembersInjector<AccessControlUserProfileViewModel.Factory> {
    /**
     * Replaces any previous factory.assistedFactory; a null value is stored, and a null factory
     * throws.
     */
    public static void injectAssistedFactory(AccessControlUserProfileViewModel.Factory factory, AccessControlUserProfileViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
