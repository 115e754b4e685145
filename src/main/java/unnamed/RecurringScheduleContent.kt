/*
 * Composable content for an animated-visibility block that stacks two date-time list items in a
 * top-aligned column: a start item and an end item, each with its own label, value and click
 * handler, both given the same timestamp.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError

@Suppress("ComposableNaming")
class RecurringScheduleContent(
    private val label: String,
    private val value: String,
    private val error: SchedulingDateTimeError?,
    private val onClick: () -> Unit,
    private val time: Long,
    private val endLabel: String,
    private val endValue: String,
    private val onEndClick: () -> Unit,
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Date errors set the error flag and time errors set the attention flag; a null error
            // leaves both false because each is compared with true.
            dateTimeInfoListItemBridge(
                label = label,
                info = value,
                onClick = onClick,
                error = error?.startDateError == true,
                attention = error?.startTimeError == true,
                timestamp = time
            )

            // Uses the end-specific flags of the same error object.
            dateTimeInfoListItemBridge(
                label = endLabel,
                info = endValue,
                onClick = onEndClick,
                error = error?.endDateError == true,
                attention = error?.endTimeError == true,
                timestamp = time
            )
        }
    }
}
