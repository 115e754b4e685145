package unnamed;

/**
 * A transform that passes null through without calling {@link #transform}.
 */
public abstract class NullableTransform<F, T> {

    /**
     * Transforms a non-null value.
     */
    public abstract T transform(F instance);

    /**
     * Returns null for a null input, otherwise the transformed value.
     */
    public final T applyIfNotNull(F instance) {
        if (instance == null) return null;
        else return transform(instance);
    }
}
