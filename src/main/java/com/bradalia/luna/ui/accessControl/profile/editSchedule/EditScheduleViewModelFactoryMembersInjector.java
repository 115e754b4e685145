/*
 * Stores the given AssistedFactory in the assistedFactory field of an edit-schedule Factory,
 * overwriting whatever that field held before.
 */
package com.bradalia.luna.ui.accessControl.profile.editSchedule;

public final class EditScheduleViewModelFactoryMembersInjector {
    public static void injectAssistedFactory(AccessControlEditScheduleViewModel.Factory factory, AccessControlEditScheduleViewModel.AssistedFactory assistedFactory) {
        factory.assistedFactory = assistedFactory;
    }
}
