/*
 * Holds everything launchAddAccess needs as constructor fields and exposes it as a zero-argument
 * function, so callers trigger the launch without passing the arguments themselves.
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
 * The fields are private and read only by invoke, and their order matches the parameter order
 * launchAddAccess is called with.
 */
class AddAccessCallbackC(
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
     * Each call goes straight to launchAddAccess. The State references stay live, so changes to
     * viewState or pendingState made after construction are visible here.
     */
    override fun invoke() {
        launchAddAccess(coroutineScope, viewState, viewModel, addAccess, launcher, onComplete, pendingState, userId)
    }
}
