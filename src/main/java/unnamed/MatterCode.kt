/*
 * Draws a pairing code inside a bordered 215×60 dp row, with a tinted icon on the left and the
 * formatted code text beside it. MatterCode passes the raw string through formatPairingCode while
 * composing. Any length other than 11 or 21 therefore throws and fails composition. The text uses
 * a bundled font and never wraps. It relies on the inserted line break for two-line codes and lets
 * overflow stay visible.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

val MatterCodeFont = FontFamily(
    Font(R.font.two_font)
)

/**
 * These are the character indices before which a dash is inserted. The 21-character layout groups
 * 4-3-4 on the first line and 4-3-2-1 on the second.
 */
val dashPositions = setOf(4, 7, 15, 18, 20)

@Composable
internal fun MatterCode(
    pairingCode: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.contentColor,
) {
    Row(
        modifier = modifier
            .border(
                width = 1.dp,
                color = color,
                shape = RoundedCornerShape(16.dp),
            ).width(215.dp)
            .height(60.dp)
            .padding(start = 10.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_matter),
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = color,
        )
        Text(
            text = formatPairingCode(pairingCode),
            modifier = Modifier
                .padding(start = 6.dp)
                .fillMaxSize()
                .wrapContentSize(Alignment.Center),
            color = color,
            fontFamily = MatterCodeFont,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            softWrap = false,
            style = AppTheme.typography.codeStyle(),
        )
    }
}

@Stable
fun formatPairingCode(code: String): String {
    // This throws IllegalArgumentException for any other length, including empty input.
    require(code.length == 11 || code.length == 21) { "Wrong pairing code length: ${code.length}" }
    val formatted = buildString {
        for ((index, char) in code.asSequence().withIndex()) {
            // Index 11 is tested first, so a 21-character code breaks onto a second line there and
            // gets no dash. For "123456789012345678901" the result is "1234-567-8901", then a
            // newline, then "2345-678-90-1". An 11-character code never reaches index 11 and stays
            // on one line, for example "1234-567-8901".
            if (index == 11) {
                append('\n')
            } else if (index in dashPositions) {
                append('-')
            }

            append(char)
        }
    }
    return formatted
}
