/*
 * Lists three setup steps. Their ordinals follow the order of declaration.
 */
package unnamed

enum class SetupStep {
  SETUP_INTEGRATED_WIFI,
  START_VENUS_SETUP,
  FINISH_PAGE
}
