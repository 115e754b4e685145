/*
 * Bundles the eight launchAddAccess arguments into an object that behaves as () -> Unit, so a UI
 * callback slot can start the add-access flow without taking any parameters.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.CoroutineScope
import unnamed.CredentialType2

/**
 * Every field is passed on untouched, and nothing here checks or changes them before the call.
 */
class AddAccessCallbackD(
    private val coroutineScope: CoroutineScope,
    private val viewState: State<AccessControlUserProfileViewState>,
    private val viewModel: AccessControlUserProfileViewModel,
    private val addAccess: (
        CredentialType2,
        UserSelection,
        ActivityResultLauncher<Intent>
    ) -> Unit,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onComplete: () -> Unit,
    private val pendingState: MutableState<Boolean>,
    private val userId: UserId
) : () -> Unit {
    /**
     * Each invocation repeats the call with the same stored references, while viewState and
     * pendingState supply whatever values they hold at that moment.
     */
    override fun invoke() {
        launchAddAccess(coroutineScope, viewState, viewModel, addAccess, launcher, onComplete, pendingState, userId)
    }
}
