package unnamed

/**
 * A simple interface that provides for getting a value.
 */
public interface ValueProvider2 {
    /**
     * The value.
     */
    public val value: Value
}
