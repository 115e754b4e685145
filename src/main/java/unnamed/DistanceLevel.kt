/*
 * Three distance buckets, declared in order from nearest to farthest.
 */
package unnamed

enum class DistanceLevel {
  CLOSE,
  MEDIUM,
  FAR,
}
