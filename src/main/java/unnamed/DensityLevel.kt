/*
 * Three density levels; their ordinals run 0 to 2 in declaration order.
 */
package unnamed

enum class DensityLevel {
  COMPACT,
  MEDIUM,
  STANDARD
}
