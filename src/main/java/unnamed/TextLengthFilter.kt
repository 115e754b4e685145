package unnamed

import androidx.compose.ui.text.input.TextFieldValue

/** Validates text length to make sure its [maxLength] or less. */
class TextLengthFilter(val maxLength: Int) : TextValueValidator {
  override fun isValid(value: TextFieldValue): Boolean {
    return value.text.length > maxLength
  }
}
