/*
 * Enumerates three filter choices: ALL, ONLY_NON_SYNTHESIZED and NONE.
 */
package unnamed

enum class SynthesisFilter {
    ALL,

    ONLY_NON_SYNTHESIZED,

    NONE;
}
