/*
 * Fills in z5k with final methods that each run throw null, so every call, clone included, raises
 * a NullPointerException, and subclasses cannot replace that behaviour.
 */
package unnamed;

import java.io.IOException;

/**
 * A protocol message whose operations are all unsupported; every method throws.
 */
@Deprecated
public abstract class DeprecatedProtoMessage implements z5k {
    @Override
    public final void a(l0k output) throws IOException {
        throw null;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw null;
    }

    @Override
    public final t5k newBuilderForType() {
        throw null;
    }

    @Override
    public final t5k toBuilder() {
        throw null;
    }

    @Override
    public final e0k toByteString() {
        throw null;
    }

    @Override
    public final z5k zza() {
        throw null;
    }
}
