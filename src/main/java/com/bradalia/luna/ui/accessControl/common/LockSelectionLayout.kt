/*
 * The picker is stateless apart from its scroll position. The selection is owned by the caller,
 * which must pass the new selectedLockId back in for the highlight to move. Each lock gets one
 * Button in a horizontally scrolling Row.
 */
package com.bradalia.luna.ui.accessControl.common

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.tallevo.device.core.model.DeviceId

/**
 * The lock picker of the access control screens: one button a lock, the selected one filled.
 * Tapping another lock hands it to onLockSelected; nothing reacts while isEnabled is false.
 */
@Composable
fun LockSelectionLayout(
    context: Context,
    isEnabled: Boolean = true,
    availableLocks: List<ManagedLockItem>,
    selectedLockId: DeviceId,
    onLockSelected: (ManagedLockItem) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Locks are compared by lockId, so any two items with the selected id are both drawn as
        // selected.
        availableLocks.forEach { lock ->
            val selected = lock.lockId == selectedLockId
            // Tapping the selected lock does nothing, and isEnabled false disables every button.
            Button(
                onClick = { if (!selected) onLockSelected(lock) },
                enabled = isEnabled,
                colors = if (selected) {
                    // The selected button uses the theme's default button colors; the others use
                    // the surface colors.
                    ButtonDefaults.buttonColors()
                } else {
                    ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.surface,
                        contentColor = MaterialTheme.colors.onSurface,
                    )
                },
            ) {
                // An empty lock name falls back to the platform's unknown-name string, read
                // through the given context.
                Text(text = lock.lockName.ifEmpty { context.getString(android.R.string.unknownName) })
            }
        }
    }
}
