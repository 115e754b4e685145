/*
 * Accepts or rejects a TextFieldValue by passing only its plain text to the pattern's a call.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.text.input.TextFieldValue

@StabilityInferred(parameters = 0)
class RegexInputFilter(
    val pattern: Regex
) : TextValueValidator {
    override fun isValid(value: TextFieldValue): Boolean {
        return pattern.a(value.text)
    }
}
