package unnamed;

/**
 * Simple formatter that just always returns given label.
 */
public final class ConstantFormatter<E> extends ValueFormatter<E> {
    public String _label;

    public ConstantFormatter(String s) {
        _label = s;
    }

    /**
     * Ignores value and always returns the label given at construction, even null.
     */
    @Override
    public String format(E value) {
        return _label;
    }
}
