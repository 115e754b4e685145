package unnamed

/** The keyboard helper under the name the entry-code screen uses. */
typealias KeyboardVisibilityUtil = KeyboardHelper
