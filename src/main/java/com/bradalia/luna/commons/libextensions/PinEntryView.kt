package com.bradalia.luna.commons.libextensions

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The verification code field of the sign-in and two-factor screens: a number field of
 * [PIN_LENGTH] characters (the six-character code CredentialValidateActivity accepts) that hands
 * the code to its listener as soon as the last character is entered.
 */
class PinEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    fun interface OnPinEnteredListener {
        fun onPinEntered(pin: String)
    }

    private var onPinEnteredListener: OnPinEnteredListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == PIN_LENGTH) onPinEnteredListener?.onPinEntered(s.toString())
            }
        })
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        onPinEnteredListener = listener
    }

    fun clearText() {
        setText("")
    }

    companion object {
        const val PIN_LENGTH = 6
    }
}
