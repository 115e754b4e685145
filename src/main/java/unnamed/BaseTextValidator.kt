package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * A text watcher that checks the whole text after each change with [validator] and reports it to
 * [validCallback] when it passes, else to [invalidCallback] (ValidityLengthFilter hands one object
 * for both).
 */
open class BaseTextValidator(
    private val validCallback: ResourceHandle,
    private val invalidCallback: TextSink,
    private val validator: Validator<CharSequence>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (validator.isValid(s)) validCallback.onValid(s) else invalidCallback.onInvalid(s)
    }
}
