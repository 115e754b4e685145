/*
 * Sets the assistedFactory field of a remove-user Factory to the given instance. A null factory
 * throws NullPointerException.
 */
package com.bradalia.luna.ui.accessControl.profile;

public final class RemoveUserViewModelFactoryMembersInjector {
    public static void injectAssistedFactory(AccessControlRemoveUserViewModel.Factory factory, AccessControlRemoveUserViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
