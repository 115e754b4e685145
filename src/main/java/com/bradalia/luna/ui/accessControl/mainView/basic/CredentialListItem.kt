/*
 * Bundles what BasicAccessControlScreen passes so that one lazy list item can render
 * ViewBasicUserContent from the latest view state. PIN edit taps are sent to the entry-code
 * activity. Every read goes through the held State at render time or tap time, and the read throws
 * when a required field is null.
 */
package com.bradalia.luna.ui.accessControl.mainView.basic

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeActivity
import com.tallevo.device.core.model.DeviceId
import unnamed.Formatters

/**
 * Holds State rather than a snapshot, so a tap long after composition still sees the current
 * userId and lockName.
 */
class CredentialListItem(
        private val showChangeScheduleLinks: Boolean,
        private val formatters: Formatters,
        private val
        viewModelState: State<BasicAccessControlViewState>,
        private val context: Context,
        private val lockId: DeviceId
) {
  /**
   * Runs only from the onEditEntryCode callback, meaning when a PIN entry's action is used.
   */
  private fun startEntryCodeActivity(
          context: Context,
          lockId: DeviceId,
          viewModelState: State<BasicAccessControlViewState>,
          credential: Credential,
  ) {
    // userId is required only here. If it is null, error throws an IllegalStateException instead
    // of starting the activity.
    val userId = viewModelState.value.userId ?: error("userId is null")
    val lockName = viewModelState.value.lockName ?: error("lock is null")
    // Starts the activity with the context taken from LocalContext, passing this credential as the
    // partial credential.
    context.startActivity(
            AccessControlDisplayEntryCodeActivity.createIntent(
                    context = context,
                    lockId = lockId,
                    userId = userId,
                    lockName = lockName,
                    partialCredential = credential,
            ),
    )
  }

  /**
   * Returns the same scope it was given, unchanged, and the caller ignores it.
   */
  @Composable
  fun renderCredentialItem(scope: LazyItemScope): LazyItemScope {
    // All four reads throw IllegalStateException on null. The caller only checks the status and a
    // null schedule before calling.
    val lockName = viewModelState.value.lockName ?: error("lockName is null")
    val timeZone = viewModelState.value.timeZone ?: error("timeZone is null")
    val schedule = viewModelState.value.schedule ?: error("schedule is null")
    val credentials = viewModelState.value.credentials ?: error("credentials is null")
    ViewBasicUserContent(
            credentialItems = credentials,
            schedule = schedule,
            timeZone = timeZone,
            lockName = lockName,
            showChangeScheduleLinks = showChangeScheduleLinks,
            formatters = formatters,
            onEditEntryCode = { credential ->
              startEntryCodeActivity(context, lockId, viewModelState, credential)
            },
    )
    return scope
  }

}
