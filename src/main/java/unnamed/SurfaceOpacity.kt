package unnamed

/**
 * UNCHANGED keeps the existing opacity instead of forcing translucent or opaque.
 */
public enum class SurfaceOpacity {
  /** The surface's opacity is unchanged. */
  UNCHANGED,
  /** The surface itself will be translucent. */
  TRANSLUCENT,
  /** The surface itself will be opaque. */
  OPAQUE,
}
