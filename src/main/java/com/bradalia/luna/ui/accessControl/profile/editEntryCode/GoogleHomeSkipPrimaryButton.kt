/*
 * Shares the saved entry code for a user through shareEntryCode, passing empty strings when the
 * lock name or the credential data is null.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import android.content.Context
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.Formatters
import unnamed.shareEntryCode

internal fun shareEntry(
    context: Context,
    item: UserItem,
    state: AccessControlEditEntryCodeViewState,
    dataProvider: Formatters,
) = shareEntryCode(
    context,
    item,
    state.lockName ?: "",
    state.credential?.data ?: "",
    dataProvider
)
