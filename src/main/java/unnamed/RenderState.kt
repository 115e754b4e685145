package unnamed

/**
 * The possible render states.
 */
internal enum class RenderState {
  RENDER_OVERRIDE,

  RENDER_OPEN,

  RENDER_OPEN_OVERRIDE,
}
