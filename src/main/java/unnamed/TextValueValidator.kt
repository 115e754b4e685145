package unnamed

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Implementations see the whole TextFieldValue, not just its text.
 */
interface TextValueValidator {
    /**
     * Checks if a [TextFieldValue] is valid.
     */
    fun isValid(value: TextFieldValue): Boolean
}
