package unnamed

/**
 * Implementations fix T to an EventResult subtype; name is the only member.
 */
interface Labeled2<T : EventResult> {
    val name: String
}
