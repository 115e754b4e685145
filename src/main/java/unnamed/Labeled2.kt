package unnamed

import com.google.home.Event

/**
 * Implementations fix T to an Event subtype; name is the only member.
 */
interface Labeled2<T : Event> {
    val name: String
}
