package unnamed

/**
 * Declared in ascending version order, so reordering changes ordinals and compareTo.
 */
enum class ProtocolVersion {
	@WireName("2.4")
	TWO_DOT_FOUR,

	@WireName("5.0")
	FIVE_DOT_ZERO
}
