/*
 * Replaces every "{name}" in a string with a value: ints as decimal text, strings after urlEncode,
 * parcelable lists through encodeParcelableList. For example,
 * "a/{id}/b".replaceIntPlaceholder("id", 7) gives "a/7/b"; a placeholder that is not present
 * leaves the string unchanged.
 */
package unnamed

import android.os.Parcelable

fun String.replaceIntPlaceholder(placeholder: String, value: Int): String {
    return applyIntPlaceholder(placeholder, value)
}

fun String.replaceStringPlaceholder(placeholder: String, value: String): String {
    return applyStringPlaceholder(placeholder, value)
}

fun String.replaceParcelablePlaceholder(placeholder: String, value: List<Parcelable>): String {
    return applyParcelablePlaceholder(placeholder, value)
}

private fun String.applyIntPlaceholder(placeholder: String, value: Int) =
        replace("{$placeholder}", value.toString())

private fun String.applyStringPlaceholder(placeholder: String, value: String) =
        replace("{$placeholder}", value.urlEncode())

private fun String.applyParcelablePlaceholder(placeholder: String, value: List<Parcelable>) =
        replace("{$placeholder}", value.encodeParcelableList())
