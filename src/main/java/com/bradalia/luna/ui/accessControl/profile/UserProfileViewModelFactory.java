/*
 * Creates the user-profile view model through its AssistedFactory by handing create's five
 * arguments to delegateFactory.get, which builds the view model.
 */
package com.bradalia.luna.ui.accessControl.profile;

import com.bradalia.luna.ui.accessControl.model.ManagedLockItem;
import com.bradalia.luna.ui.accessControl.model.UserItem;
import com.tallevo.device.core.model.DeviceId;
import com.tallevo.foundation.model.UserId;

import java.util.List;

import unnamed.AccessControlUserProfileViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class UserProfileViewModelFactory implements AccessControlUserProfileViewModel.AssistedFactory {

    public final AccessControlUserProfileViewModelDelegateFactory delegateFactory;

    public UserProfileViewModelFactory(AccessControlUserProfileViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlUserProfileViewModel.AssistedFactory> createProvider(AccessControlUserProfileViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new UserProfileViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlUserProfileViewModel create(String str, UserId userId, UserItem userItem, DeviceId deviceId, List<ManagedLockItem> list) {
        // The two calls take their arguments in different orders. create receives the user item
        // before the device id, while delegateFactory.get takes the device id before the user
        // item, so this line swaps them. Keep both argument lists in step if either signature
        // changes.
        return this.delegateFactory.get(str, userId, deviceId, userItem, list);
    }
}
