package com.pelnetro.design.utility

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Draws the typed digits of a phone number formatted for the region [countryCode] (ISO region, as
 * PhoneNumberInput passes it); the field's value stays the raw digits. Cursor offsets map by digit
 * count: the n-th digit of the value is the n-th digit of the drawn text.
 */
class PhoneNumberVisualTransformation(countryCode: String) : VisualTransformation {
    private val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode)

    override fun filter(text: AnnotatedString): TransformedText {
        formatter.clear()
        var formatted = ""
        text.text.forEach { formatted = formatter.inputDigit(it) }
        val original = text.text
        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int =
                positionAfterDigits(formatted, original.take(offset).count(Char::isDigit))

            override fun transformedToOriginal(offset: Int): Int =
                positionAfterDigits(original, formatted.take(offset).count(Char::isDigit))
        }
        return TransformedText(AnnotatedString(formatted), mapping)
    }

    /** The position just after the [digits]-th digit of [text] (0 for none; its end when it has fewer). */
    private fun positionAfterDigits(text: String, digits: Int): Int {
        if (digits == 0) return 0
        var seen = 0
        text.forEachIndexed { index, char ->
            if (char.isDigit() && ++seen == digits) return index + 1
        }
        return text.length
    }
}
