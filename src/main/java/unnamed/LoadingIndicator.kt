/*
 * Fills all the space it is given with a column centred both ways: the accent-coloured spinner
 * always, then a centred paragraph label only when a message is passed.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/** A centred progress indicator, with [message] under it when one is given. */
@Composable
fun LoadingIndicator(message: String? = null) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = AppTheme.colors.accent)
        // With the default null, only the spinner shows; any non-null message adds a label set off
        // from the spinner by the theme's medium spacing.
        if (message != null) {
            TextLabel.paragraphMediumText(
                modifier = Modifier.padding(top = AppTheme.spacing.medium),
                text = message,
                textAlign = TextAlign.Center,
            )
        }
    }
}
