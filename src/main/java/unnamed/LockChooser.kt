/*
 * Compose screen for picking one lock from a list and then continuing. LockChooserScreen stacks a
 * centered title, a divider, a scrollable list and a continue button, and addLockItems fills that
 * list with one tappable row per lock. The caller owns the selection: rows report taps through
 * onLockSelected, and the screen only reflects the lock it is given, marking the matching row with
 * a check image. The continue button is enabled only while lock is non-null, and its clicks pass
 * through continueWithDebounce, which reads and updates a remembered timestamp.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.model.Lock

@Composable
fun LockChooserScreen(
    locks: List<Lock>,
    lock: Lock?,
    onLockSelected: (Lock) -> Unit,
    onContinueClicked: () -> Unit,
) {
    // Timestamp of the last accepted continue click, remembered across recompositions so the
    // debounce window is kept; starting at 0 lets the first real click pass.
    val lastClickTime = remember { mutableLongStateOf(0L) }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TextLabel.paragraphLargeText(
                modifier = Modifier
                    .padding(top = 70.dp)
                    .fillMaxWidth(),
                text = stringResource(R.string.august_account_locks_title),
                textAlign = TextAlign.Center
            )

            Divider(
                modifier = Modifier.padding(top = 24.dp),
                color = dividerColor,
                thickness = 1.dp,
            )

            // The weight takes the height left by the title and button, so the button stays pinned
            // at the bottom and only the list scrolls.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(weight = 1.0f, fill = true)
            ) {
                addLockItems(locks, lock, onLockSelected)
            }

            // Enabled only once a lock is selected; a quick double tap reaches onContinueClicked
            // once because of the debounce.
            ContinueButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 45.dp, top = 0.dp, end = 45.dp, bottom = 40.dp),
                text = stringResource(R.string.continue_string),
                enabled = lock != null,
                onClick = { continueWithDebounce(lastClickTime, onContinueClicked) },
            )
        }
    }
}

/**
 * Item keys are the hashCode of each lock's id, so rows keep their identity by id when the list
 * changes.
 */
private fun LazyListScope.addLockItems(locks: List<Lock>, lock: Lock?, onLockSelected: (Lock) -> Unit) {
    items(
        count = locks.size,
        key = { idx -> locks[idx].id.hashCode() },
    ) { idx ->

        val item = locks[idx]

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A tap reports the item only when it differs from the current lock, so tapping the
            // already selected row does nothing.
            Row(
                modifier = Modifier
                    .height(56.dp)
                    .fillMaxWidth()
                    .clickable { if (lock != item) onLockSelected(item) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                TextLabel.paragraphLargeText(
                    modifier = Modifier
                        .weight(weight = 1.0f, fill = true)
                        .padding(top = 18.dp, start = 20.dp, end = 20.dp, bottom = 18.dp),
                    text = item.name,
                )
                // Only the row equal to the selected lock shows the check; when lock is null, no
                // row does.
                if (lock == item) {
                    Image(
                        painter = painterResource(R.drawable.ok),
                        contentDescription = "",
                        modifier = Modifier.padding(top = 16.dp, start = 20.dp, end = 20.dp, bottom = 16.dp)
                    )
                }
            }

            Divider(
                color = dividerColor,
                thickness = 1.dp,
            )
        }
    }
}

/**
 * Runs [onSuccess] only if more than 500 ms have passed since the last accepted click.
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun continueWithDebounce(
    lastClickTime: MutableLongState,
    crossinline onSuccess: () -> Unit,
) {
    val currentTimeMillis = System.currentTimeMillis()
    // Example: last accepted at 10,000 ms, a tap at 10,400 gives 400, not above 500, so it is
    // dropped and the timestamp is left unchanged; a tap at 10,600 gives 600, runs and becomes the
    // new timestamp.
    if (currentTimeMillis - lastClickTime.longValue > 500) {
        lastClickTime.longValue = currentTimeMillis
        onSuccess()
    }
}

/**
 * Shared by the header divider and every row divider.
 */
private val dividerColor = Color(0xFFC8C7C6)
