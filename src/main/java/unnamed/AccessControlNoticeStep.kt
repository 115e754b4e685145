/*
 * Four page steps, ordered by declaration, so ordinals follow that sequence.
 */
package unnamed

enum class AccessControlNoticeStep {

    STEP_PREPARE_PAGE,

    STEP_GUIDE_PAGE,

    STEP_REGISTERING_PAGE,

    STEP_COMPLETED_PAGE
}
