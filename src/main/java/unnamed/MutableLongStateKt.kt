/*
 * Adds a value property to MutableLongState that reads and writes longValue, plus a helper for
 * chaining a Modifier only when a condition holds.
 */
package unnamed

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.Modifier

public var MutableLongState.value: Long
    get() = readLongValue()
    set(value) = writeLongValue(value)

public fun MutableLongState.readLongValue(): Long = longValue

public fun MutableLongState.writeLongValue(newValue: Long) {
    longValue = newValue
}

/**
 * When the condition is true, the lambda builds on a fresh Modifier and the result is chained with
 * then; otherwise the receiver is returned unchanged.
 */
public inline fun Modifier.modifyIf(
    condition: Boolean,
    modifier: Modifier.() -> Modifier
): Modifier = if (condition) then(modifier(Modifier)) else this
