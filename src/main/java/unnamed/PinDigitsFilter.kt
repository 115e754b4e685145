package unnamed

import androidx.compose.ui.text.input.TextFieldValue

/** Refuses an entry-code change holding anything but digits (like [TextLengthFilter], true means refused). */
class PinDigitsFilter : TextValueValidator {
    override fun isValid(value: TextFieldValue): Boolean = value.text.any { it !in '0'..'9' }
}
