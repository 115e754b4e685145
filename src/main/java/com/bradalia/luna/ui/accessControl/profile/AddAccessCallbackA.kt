/*
 * Turns a call to launchAddAccess into a no-argument function object. The constructor stores all
 * eight arguments, and invoke hands them over in the same order.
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
 * Because the class implements () -> Unit, an instance can be passed anywhere a plain click lambda
 * is expected.
 */
class AddAccessCallbackA(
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
     * The stored State and MutableState objects are passed rather than their values, so
     * launchAddAccess sees whatever they hold at click time, and each invoke makes a fresh call.
     */
    override fun invoke() {
        launchAddAccess(coroutineScope, viewState, viewModel, addAccess, launcher, onComplete, pendingState, userId)
    }
}
