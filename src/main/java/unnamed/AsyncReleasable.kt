/*
 * Declares a releasable resource with a suspending drain and a non-suspending release.
 */
package unnamed

public interface AsyncReleasable {
  public suspend fun drain()

  public fun release()
}
