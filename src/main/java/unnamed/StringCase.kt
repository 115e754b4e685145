package unnamed

import java.util.Locale

/**
 * Inserts an underscore between a lowercase letter and the uppercase run after it, then uppercases
 *
 *      thisIsASingleName => THIS_IS_ASINGLE_NAME
 */
internal fun String.toUpperSnakeCaseSplitAll(): String {
    // Only a lowercase letter starts a split: parseHTTPResponse => PARSE_HTTPRESPONSE.
    return replace("([a-z])([A-Z]+)".toRegex(), "$1_$2")
        .uppercase()
}

/**
 * Inserts an underscore between a lowercase letter and the uppercase letter after it, then uppercases
 *
 *      thisIsASingleName => THIS_IS_ASINGLE_NAME
 */
internal fun String.toUpperSnakeCaseSplit(): String {
    // Digits never start a split: item2Name => ITEM2NAME.
    return replace("([a-z])([A-Z])".toRegex(), "$1_$2")
        .uppercase()
}
