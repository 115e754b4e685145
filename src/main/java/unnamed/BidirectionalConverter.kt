package unnamed

/**
 * A bidirectional conversion between two types, usable as a [TypeConverter].
 */
public class BidirectionalConverter<FROM : Any, TO : Any>(fromTo: (FROM) -> TO, toFrom: (TO) -> FROM) : TypeConverter<FROM, TO> {

    public val forward: (FROM) -> TO = fromTo

    public val backward: (TO) -> FROM = toFrom

    /**
     * Round-tripping gives back the original only when forward and backward are inverses of each
     * other.
     */
    override fun convertBack(value: TO): FROM {
        return backward(value)
    }

    override fun convert(value: FROM): TO {
        return forward(value)
    }
}
