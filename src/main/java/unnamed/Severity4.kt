package unnamed

/**
 * Declaration order is not severity order, since Critical comes last, so ordinals should not be
 * used to rank severity.
 */
enum class Severity4 {
    @WireName("HIGH")
    High,

    @WireName("MEDIUM")
    Medium,

    @WireName("LOW")
    Low,

    @WireName("CRITICAL")
    Critical
}
