package com.bradalia.luna.ui.accessControl.profile.editSchedule;

import unnamed.esb;

public final class EditScheduleViewModelFactoryMembersInjector implements esb<AccessControlEditScheduleViewModel.Factory> {
    /**
     * Overwrites any earlier factory.assistedFactory; a null assistedFactory is stored as is, and
     * a null factory throws.
     */
    public static void injectAssistedFactory(AccessControlEditScheduleViewModel.Factory factory, AccessControlEditScheduleViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
