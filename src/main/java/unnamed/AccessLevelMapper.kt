/*
 * Owner and Basic map to matching access levels; None has no level and throws
 * IllegalStateException.
 */
package unnamed

/** Maps a [UserAccess] to its [AccessLevel]. */
internal object AccessLevelMapper {
  @JvmStatic
  fun toAccessLevel(accessLevel: UserAccess) =
    when (accessLevel) {
      UserAccess.Owner -> AccessLevel.Owner
      UserAccess.Basic -> AccessLevel.Basic
      UserAccess.None -> error("User access is none.")
    }
}
