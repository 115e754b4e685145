/*
 * Exposes a ProjectionMapper as a one-argument Kotlin function, casting the argument to
 * TypeProjection, so any other argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Passes each {@link TypeProjection} on to {@link ProjectionMapper#map}.
 */
public class FunctionOwnerAdapter implements Function1 {
    public final ProjectionMapper owner;

    public FunctionOwnerAdapter(ProjectionMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1) {
        return ProjectionMapper.map(owner, (TypeProjection) p1);
    }
}
