package com.bradalia.luna.ui.accessControl.profile.editSchedule;

import dagger.MembersInjector;
public final class EditScheduleViewModelFactoryMembersInjector implements MembersInjector<AccessControlEditScheduleViewModel.Factory> {
    /**
     * Overwrites any earlier factory.assistedFactory; a null assistedFactory is stored as is, and
     * a null factory throws.
     */
    public static void injectAssistedFactory(AccessControlEditScheduleViewModel.Factory factory, AccessControlEditScheduleViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
