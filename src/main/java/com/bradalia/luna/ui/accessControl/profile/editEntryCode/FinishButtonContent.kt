/*
 * Draws the entry-code screen's save button; as an AnimatedVisibilityScope extension it can only
 * be called inside AnimatedVisibility content, and it is disabled while the status is Loading.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status.Loading
import unnamed.primaryButton

@Composable
internal fun AnimatedVisibilityScope.FinishButtonContent(
    onClick: () -> Unit,
    state: AccessControlEditEntryCodeViewState,
) {
    primaryButton(
        text = stringResource(id = R.string.save),
        enabled = state.status != Loading,
        onClick = onClick
    )
}
