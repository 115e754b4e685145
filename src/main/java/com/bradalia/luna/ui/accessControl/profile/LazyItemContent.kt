/*
 * Renders one row of a lazy list for each access type, with the class acting as a composable
 * function of LazyItemScope and an index. A click starts a coroutine in the given scope. If an
 * entry code is chosen and the view model reports the limit is reached, that coroutine raises the
 * banner flag. Otherwise it passes the type, a selection built from userId and the view state, and
 * the launcher to onSelect, then calls onComplete.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccessTypeInfo
import unnamed.CredentialType
import unnamed.pelneTroMediumListItem

class LazyItemContent(
    private val accessTypes: List<AccessTypeInfo>,
    private val coroutineScope: CoroutineScope,
    private val model: AccessControlUserProfileViewModel,
    private val onSelect: (
        accessType: CredentialType,
        selection: UserSelection,
        launcher: ActivityResultLauncher<Intent>) -> Unit,
    private val viewState: State<AccessControlUserProfileViewState>,
    private val userId: UserId,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onComplete: () -> Unit,
    private val bannerShown: MutableState<Boolean>
) : @Composable  LazyItemScope.(index: Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    // index must lie within accessTypes, or this throws IndexOutOfBoundsException.
    val item = accessTypes[index]
    val label = stringResource(item.stringRes)
    val type = item.type
    pelneTroMediumListItem(
      label = label,
      endIcon = item.icon.resId,
      onClick = {
        coroutineScope.launch {
          // Only entry codes are checked against the limit; every other type goes straight to
          // onSelect.
          if (type == CredentialType.ENTRY_CODE && model.isMaxEntryCodesReached()) {
            bannerShown.value = true
            // Returning here skips both onSelect and onComplete.
            return@launch
          }
          // The State holder itself is passed on, not a value read at composition.
          onSelect(type, specifiedUserFor(userId, viewState), launcher)
          // Wait briefly before reporting completion.
          delay(300)
          // onSelect is not a suspend call, so this runs 300 ms after it returns.
          onComplete()
        }
      })
  }
}
