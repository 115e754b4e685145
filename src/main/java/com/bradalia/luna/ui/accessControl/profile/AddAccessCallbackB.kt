/*
 * Captures the scope, view state, view model, addAccess lambda, launcher, completion callback,
 * pending flag and user id, so that launchAddAccess can be run later with no arguments.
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
 * Implementing () -> Unit lets this object stand in for an ordinary callback lambda while keeping
 * its captured arguments as fields.
 */
class AddAccessCallbackB(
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
     * Forwards the fields unchanged on every call, and caches nothing between calls, so invoking
     * twice launches twice against the current contents of viewState and pendingState.
     */
    override fun invoke() {
        launchAddAccess(coroutineScope, viewState, viewModel, addAccess, launcher, onComplete, pendingState, userId)
    }
}
