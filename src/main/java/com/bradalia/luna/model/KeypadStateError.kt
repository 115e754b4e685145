package com.bradalia.luna.model

/** The keypad is in a state that does not allow the requested operation. */
class KeypadStateError(message: String) : IllegalStateException(message)
