package unnamed

/**
 * A command identified by an index and a command string.
 */
interface IndexedCommand {

    /**
     * The index of the command; 0 unless overridden.
     */
    val index: Int
        get() = 0

    /**
     * The command itself.
     */
    val command: String

}
