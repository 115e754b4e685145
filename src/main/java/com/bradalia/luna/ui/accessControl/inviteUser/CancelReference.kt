/*
 * Function object that, when invoked, passes its held state to cancel.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.MutableState

private class CancelReference(
    private val state: MutableState<Boolean>
) : Function0<Unit>  {
    override fun invoke() { cancel(state) }
}
