/*
 * Node subclass that carries a Duration and defines value equality as the base node's equality
 * plus equal durations.
 */
package unnamed

import java.time.Duration

class Delay(
    val duration: Duration,
    nodeId: String
) : Node(nodeId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Delay) return false
        // Base state is compared first, so equal durations alone never make two delays equal.
        if (!super.equals(other)) return false

        return duration == other.duration
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "Delay(duration=$duration, nodeId=$nodeId)"
    }
}
