package unnamed

/**
 * A favorite with its id and position.
 */
data class Favorite(
  val id: String,

  /**
   * The favorite's position value.
   */
  val position: Int,
)
