/*
 * Suppression for a node that also carries a Duration. Equality and hashing cover both the
 * inherited Suppression state and the duration.
 */
package unnamed

import androidx.annotation.NonNull
import java.time.Duration

/**
 * A [Suppression] that lasts for a given [duration].
 */
public class DurationSuppression(
    @NonNull private val duration: Duration,
    @NonNull nodeId: String,
) : Suppression(
    nodeId,
) {

    public fun getDuration(): Duration {
        return this.duration
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DurationSuppression) return false
        // Checking super.equals requires the inherited node state to match as well, not just the
        // duration.
        if (!super.equals(other)) return false

        if (this.duration != other.duration) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash combines the inherited hash, times 31, with the duration's hash, so instances
        // that are equal hash the same.
        return super.hashCode() * 31 + this.duration.hashCode()
    }

    override fun toString(): String {
        return NodeFormatter.format(
            this.duration,
            this,
            30.toByte(),
            "Suppression(duration=",
        )
    }
}
