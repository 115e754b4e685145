/*
 * Enumerates four banner kinds: positive, negative, warning and neutral.
 */
package unnamed

public enum class BannerType {
  POSITIVE_BANNER,
  NEGATIVE_BANNER,
  WARNING_BANNER,
  NEUTRAL_BANNER
}
