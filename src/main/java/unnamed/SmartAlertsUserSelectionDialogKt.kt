/*
 * Shows a Material dialog that lists the users of one lock and reports which user was picked. The
 * adapter and the dialog are remembered, so they survive recomposition, and the dialog is built
 * and shown only on the first composition. A coroutine fills the adapter with rows for this lock.
 * Tapping a user closes the dialog and passes that user's id on, while the cancel button or a
 * back-press closes it and calls onDismiss.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.widgets.UserRecyclerAdapter
import kotlinx.coroutines.launch

@Composable
fun SmartAlertsUserSelectionDialog(
    lock: Lock,
    onUserSelected: (String) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // A null value means the dialog has not been built yet. It is never set back to null, so after
    // it closes it is not shown again while this composable stays in composition.
    var dialog by remember { mutableStateOf<MaterialDialog?>(null) }
    
    val adapter = remember { UserRecyclerAdapter(
        object : UserSelectionListener {
            override fun onUserSelected(userId: String) {
                // The dialog is read when the user is tapped, by which point the builder below has
                // already stored it.
                dialog?.dismiss()
                onUserSelected.invoke(userId)
            }
            // Row taps are ignored, so only onUserSelected closes the dialog.
            override fun onRowSelected(row: UserRecyclerAdapter.UserRow) {}
        },
        context.resources,
        User.currentUser().augLocale,
        false,
        true,
        true
    ) }

    // Keyed on Unit, this runs once on entering composition and fills the adapter from this lock
    // alone.
    LaunchedEffect(Unit) {
        scope.launch {
            UserRecyclerAdapter.ListBuilder.buildItems(
                context.resources,
                adapter,
                listOf(lock),
                emptyList(),
                ""
            )
        }
    }

    // This guard stops a recomposition from opening a second dialog.
    if (dialog == null) {
        dialog = MaterialDialog.Builder(context)
            .title(R.string.smartalerts_default_setting_state_title)
            .adapter(adapter, null)
            .negativeText(R.string.common_action_cancel)
            .onNegative { _, _ ->
                dialog?.dismiss()
                onDismiss()
            }
            .cancelListener {
                dialog?.dismiss()
                onDismiss()
            }
            .show()
    }
}
