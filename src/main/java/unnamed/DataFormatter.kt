/*
 * Functional interface that turns a value into a String using Coil request Options.
 */
package unnamed

import coil.request.Options

fun interface DataFormatter<T : Any> {
    fun format(data: T, options: Options): String
}
