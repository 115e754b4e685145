/*
 * Immutable value holding an Android context and an optional HermeticFileOverrides. Equality,
 * hashing and the string form are defined over both fields.
 */
package unnamed;

import android.content.Context;

/**
 * Value class holding a context and optional hermetic file overrides.
 */
public final class FlagsContext extends AbstractFlagsContext {
    public final Context context;
    public final HermeticFileOverrides hermeticFileOverrides;

    public FlagsContext(Context context, HermeticFileOverrides hermeticFileOverrides) {
        // The context is required, but the overrides may be null.
        if (context == null) {
            throw new NullPointerException("Null context");
        }
        this.context = context;
        this.hermeticFileOverrides = hermeticFileOverrides;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final HermeticFileOverrides getHermeticFileOverrides() {
        return hermeticFileOverrides;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the abstract type's getters, so any AbstractFlagsContext
        // with an equal context and equal overrides counts as equal, not only FlagsContext
        // objects.
        if (o instanceof AbstractFlagsContext) {
            AbstractFlagsContext other = (AbstractFlagsContext) o;
            if (context.equals(other.getContext())) {
                HermeticFileOverrides overrides = this.hermeticFileOverrides;
                // Two null overrides are equal; a null on only one side is not.
                if (overrides == null ? other.getHermeticFileOverrides() == null : overrides.equals(other.getHermeticFileOverrides())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The context hash is mixed with fixed constants and then XORed with the overrides hash,
        // which is 0 when the overrides are null. Objects that are equal under equals therefore
        // get the same hash.
        int result = (context.hashCode() ^ 0xf4243) * 1000003;
        HermeticFileOverrides overrides = this.hermeticFileOverrides;
        return result ^ (overrides == null ? 0 : overrides.hashCode());
    }

    @Override
    public final String toString() {
        return "FlagsContext{context=" + context.toString() + ", hermeticFileOverrides=" + hermeticFileOverrides + "}";
    }
}
