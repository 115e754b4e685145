package unnamed

/**
 * A favorite with its id and position.
 */
internal data class Favorite(
  val id: String,

  /**
   * The favorite's position value.
   */
  val position: Int,
)
