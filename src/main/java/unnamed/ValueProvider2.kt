package unnamed

/**
 * A simple interface that provides for getting a value.
 */
public interface ValueProvider {
    /**
     * The value.
     */
    public val value: Value
}
