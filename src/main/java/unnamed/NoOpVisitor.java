package unnamed;

/**
 * Field visitor whose visit ignores every key, value and context.
 */
public final class NoOpVisitor implements FieldVisitor {
    @Override
    public final void visit(FieldKey key, Object value, Object context) {
    }
}
