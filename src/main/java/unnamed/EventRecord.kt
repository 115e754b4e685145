/*
 * Mutable holder for one event's account mapper, description, flags, label and timestamp.
 */
package unnamed

import org.joda.time.DateTime

class EventRecord {
    var account: StatusCodeMapper? = null

    var description: String? = null

    var enabled = false

    var archived = false

    var label: String? = null

    var timestamp: DateTime? = null
}
