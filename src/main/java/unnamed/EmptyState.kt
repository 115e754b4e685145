package unnamed

/**
 * Empty state without a handler list.
 * @param active whether this state is active or new
 */
internal class EmptyState(private val active: Boolean) : Activatable {
	/**
	 * This state never holds handlers, so job is always null.
	 */
	override val job: HandlerList? get() = null
	
	override fun isActive(): Boolean = active
	
	/**
	 * Prints Active or New based on the constructor flag.
	 */
	override fun toString(): String = "Empty{${if (isActive()) "Active" else "New"}}"
}
