/*
 * Returns a new random version-4 UUID as its standard 36-character string.
 */
package unnamed

import java.util.UUID

fun randomUuid(): String {
    return UUID.randomUUID().toString()
}
