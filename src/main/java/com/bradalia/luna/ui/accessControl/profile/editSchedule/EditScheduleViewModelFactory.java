/*
 * Builds the edit-schedule view model from a user item by forwarding create's argument to
 * delegateFactory.get. createProvider packages a new wrapper for dependency injection.
 */
package com.bradalia.luna.ui.accessControl.profile.editSchedule;

import com.bradalia.luna.ui.accessControl.model.UserItem;

import unnamed.AccessControlEditScheduleViewModelDelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class EditScheduleViewModelFactory implements AccessControlEditScheduleViewModel.AssistedFactory {

    /**
     * Assigned once in the constructor. If it is null, construction still succeeds and the failure
     * shows up only when create is called.
     */
    public final AccessControlEditScheduleViewModelDelegateFactory delegateFactory;

    public EditScheduleViewModelFactory(AccessControlEditScheduleViewModelDelegateFactory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    public static Provider<AccessControlEditScheduleViewModel.AssistedFactory> createProvider(AccessControlEditScheduleViewModelDelegateFactory delegateFactory) {
        return InstanceFactory.a(new EditScheduleViewModelFactory(delegateFactory));
    }

    @Override
    public AccessControlEditScheduleViewModel create(UserItem userItem) {
        return this.delegateFactory.get(userItem);
    }
}
