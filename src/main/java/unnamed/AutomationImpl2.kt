/*
 * Automation implementation with nine read-only properties that all default to empty, active or
 * null, so any subset can be passed by name; executionCount is its own addition, not an override.
 */
package unnamed

public class AutomationImpl2(
    override val name: String = "",
    override val description: String = "",
    override val isActive: Boolean = true,
    override val automationGraph: AutomationTrigger? = null,
    override val maxExecutionCount: Int? = null,
    public val executionCount: Int? = null,
    override val firstPartyClientMetadata: AutomationMetadata? = null,
    override val clientFeatureGroup: String? = null,
    override val automationSourceMetadata: AutomationType? = null,
) : Automation {
    /**
     * Renders every property, executionCount included, as name=value pairs.
     */
    override fun toString(): String =
        "AutomationImpl(name=$name, description=$description, isActive=$isActive, " +
            "automationGraph=$automationGraph, maxExecutionCount=$maxExecutionCount, " +
            "executionCount=$executionCount, firstPartyClientMetadata=$firstPartyClientMetadata, " +
            "clientFeatureGroup=$clientFeatureGroup, automationSourceMetadata=$automationSourceMetadata)"
}
