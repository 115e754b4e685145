package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Change indicating the priming process has completed
 */
public final class PrimingCompleteState extends ObjectChange {
    @NotNull
    public static final PrimingCompleteState INSTANCE = new PrimingCompleteState();
    public PrimingCompleteState() {
        super(null);
    }
    /**
     * Any PrimingCompleteState equals any other, since the public constructor allows instances
     * beyond INSTANCE.
     */
    @Override
    public final boolean equals( Object other) {
        if ( this != other) {
            return other instanceof PrimingCompleteState ? true : false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // A fixed value gives all equal instances the same hash, keeping equals and hashCode
        // consistent.
        return 1145461016;
    }

    @Override
    @NotNull
    public final String toString() {
        return "PrimingComplete";
    }
}
