package com.bradalia.luna.commons.libextensions

import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import unnamed.ValueWrapper

/**
 * LiveData helpers for values carried in a [ValueWrapper], where an empty wrapper stands for
 * "nothing yet" (the entry code screens' credentials).
 */
object CheckedLiveResult {

    /**
     * Hands the wrapped value to [onValue] when there is one; empty wrappers (and a null LiveData
     * value) are skipped. Java: new CheckedLiveResult.LiveResultObserver<>(this::onEntryCodesChanged).
     */
    class LiveResultObserver<T : Any>(private val onValue: Consumer<T>) : Observer<ValueWrapper<T>> {
        override fun onChanged(value: ValueWrapper<T>) {
            if (!value.isEmpty()) {
                value.value?.let { onValue.accept(it) }
            }
        }
    }
}
