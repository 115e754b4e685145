package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Routes each visited field to the visitor registered for its key, falling back to a default
 * visitor. Fields given as iterators go to a per-key iterator visitor, then to a default iterator
 * visitor, or else element by element through visit. The visitor maps are copied from the config
 * at construction, so later changes to the config's maps do not reach this instance.
 */
public final class DelegatingVisitor extends FieldVisitorBase {
    public final Map visitors = new HashMap();
    public final Map iteratorVisitors = new HashMap();
    public final FieldVisitor defaultVisitor;
    public final IterableFieldVisitor defaultIteratorVisitor;

    public DelegatingVisitor(VisitorConfig config, byte[] bytes) {
        this.visitors.putAll(config.getVisitors());
        this.iteratorVisitors.putAll(config.getIteratorVisitors());
        this.defaultVisitor = config.getDefaultVisitor();
        this.defaultIteratorVisitor = config.getDefaultIteratorVisitor();
    }

    @Override
    public final void visit(FieldKey key, Object value, Object context) {
        // A key with no entry, or one mapped to null, goes to defaultVisitor.
        FieldVisitor visitor = (FieldVisitor) this.visitors.get(key);
        if (visitor != null) {
            visitor.visit(key, value, context);
        } else {
            this.defaultVisitor.visit(key, value, context);
        }
    }

    @Override
    public final void visitIterator(FieldKey key, Iterator iterator, Object context) {
        IterableFieldVisitor iteratorVisitor = (IterableFieldVisitor) this.iteratorVisitors.get(key);
        if (iteratorVisitor != null) {
            iteratorVisitor.visitIterator(key, iterator, context);
            return;
        }
        // Reached only when the key has no iterator visitor of its own.
        IterableFieldVisitor fallback = this.defaultIteratorVisitor;
        // a key with its own single-value visitor is visited element by element
        if (fallback == null || this.visitors.containsKey(key)) {
            while (iterator.hasNext()) {
                visit(key, iterator.next(), context);
            }
            return;
        }
        // Used only when a default iterator visitor exists and the key has no single-value
        // visitor. A key found only in visitors is instead expanded above, so each element reaches
        // that visitor.
        fallback.visitIterator(key, iterator, context);
    }
}
