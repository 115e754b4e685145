package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.runtime.MutableState

/*
 * The close-icon and back callbacks of the keypad scan's register and no-keypad screens
 * (DefaultTransition, RetryTransitionLambda, ExpandBottomToTopTransition): each raises the dialog flag the graph shares with
 * them, as KeypadScannerActivity's own routes raise their quit-dialog flag for the same two
 * callbacks of the same screens.
 */

class DefaultTransitionFirstStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

class DefaultTransitionSecondStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

class RetryDismissFunction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

class RetryCloseFunction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

class ExpandTransitionFirstStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

class ExpandTransitionSecondStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
