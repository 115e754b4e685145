/*
 * Assigns the given AssistedFactory to a user-profile Factory's assistedFactory field. It returns
 * nothing and checks nothing.
 */
package com.bradalia.luna.ui.accessControl.profile;

public final class UserProfileViewModelFactoryMembersInjector {
    public static void injectAssistedFactory(AccessControlUserProfileViewModel.Factory factory, AccessControlUserProfileViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
