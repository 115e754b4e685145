/*
 * Pairs a cluster with a 32-bit command, giving it a compact number and a text label; equality and
 * hashing use cluster and command only.
 */
package unnamed

class ClusterCommand(
    val cluster: ClusterId,
    private val command: UInt
) {
    private val upperBytes: UInt = (command shr 16).toUShort().toUInt()
    private val lowerBytes: UInt = command.toUShort().toUInt()
    /**
     * For command 0x00010002, upper is 1 and lower is 2, giving 0x102.
     */
    val compactValue: UInt = (upperBytes shl 8) or lowerBytes

    val label: String

    init {
        label = cluster.displayName + "." + commandName(command)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClusterCommand) return false
        if (cluster != other.cluster) return false
        if (command != other.command) return false
        return true
    }

    override fun hashCode() = cluster.hashCode() * 31 + command.hashCode()

    override fun toString() = label
}
