/*
 * Collects two text values and passes them to onContinueClicked when the continue button is
 * pressed. Both fields write into remembered state. Each edit recomputes continueEnabled, so the
 * button is enabled only while both values are non-empty. A click is forwarded only if more than
 * one second has passed since the last forwarded click, which suppresses double taps.
 */
package unnamed

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.paragraphMediumText

@Composable
fun SelectCredentialContactScreen(onContinueClicked: (String, String) -> Unit) {
    // The state survives recomposition but not configuration changes, because it uses remember
    // rather than rememberSaveable.
    var firstValue by remember { mutableStateOf("") }
    var secondValue by remember { mutableStateOf("") }
    var continueEnabled by remember { mutableStateOf(false) }
    // Holds the time of the last forwarded click in epoch milliseconds, and the starting value of
    // 0 lets the first click pass the one-second check.
    var lastSentTime by remember { mutableStateOf(0L) }

    Box(
            modifier = Modifier
                    .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
    ) {
        Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            paragraphMediumText(
                    text = stringResource(id = R.string.base_select_credential_contact_screen_body),
                    modifier = Modifier
                            .padding(top = 70.dp))

            // The enabled check reads the other field's current state, so it uses that field's
            // latest value. Whitespace-only input counts as non-empty, because TextUtils.isEmpty
            // only checks for null or zero length.
            pelneTroInputField(
                    value = firstValue,
                    onValueChange = {
                        firstValue = it
                        continueEnabled = !TextUtils.isEmpty(firstValue)
                                && !TextUtils.isEmpty(secondValue)
                    },
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                    start = 45.dp,
                                    top = 20.dp,
                                    end = 45.dp,
                            ),
                    label = stringResource(id = R.string.base_select_credential_contact_screen_primary_hint),
            )

            // Mirrors the first field, so an edit in either field can enable or disable continue.
            pelneTroInputField(
                    value = secondValue,
                    onValueChange = {
                        secondValue = it
                        continueEnabled = !TextUtils.isEmpty(firstValue)
                                && !TextUtils.isEmpty(secondValue)
                    },
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                    start = 45.dp,
                                    top = 20.dp,
                                    end = 45.dp,
                            ),
                    label = stringResource(id = R.string.base_select_credential_contact_screen_secondary_hint),
            )
            // The weighted spacer takes the column's remaining height and pushes the button to the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))
            primaryButton(
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                    start = 45.dp,
                                    top = 0.dp,
                                    end = 45.dp,
                                    bottom = 40.dp,
                            ),
                    text = stringResource(id = R.string.base_select_credential_contact_screen_continue),
                    enabled = continueEnabled,
                    onClick = {
                        val currentTimeInMillis = System.currentTimeMillis()
                        if ((currentTimeInMillis - lastSentTime) > 1000L) {
                            // Example: clicks at 10000 and 10800 ms forward only the first, while
                            // a click at 11100 passes since 1100 > 1000. A click exactly 1000 ms
                            // later is still rejected, because the check is strict.
                            lastSentTime = currentTimeInMillis
                            // Passes the current values in field order, first and then second.
                            onContinueClicked(firstValue, secondValue)
                        }
                    },
            )
        }
    }
}
