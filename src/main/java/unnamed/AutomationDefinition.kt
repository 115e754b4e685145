/*
 * Holds one automation's definition as an immutable payload with value equality, where byte-array
 * fields compare by content rather than by reference. equals and hashCode read the same twelve
 * properties in the same order, so any two instances that equals accepts also get the same hash.
 * Arrays use contentEquals and contentHashCode, and the validation results list is compared and
 * hashed one array at a time.
 */
package unnamed

internal class AutomationDefinition(
    override val iqsAutomationId: String,
    override val structureObjectId: String,
    override val name: String,
    override val description: String,
    override val automationGraph: ByteArray,
    override val valid: Boolean,
    override val validationResults: List<ByteArray>,
    override val active: Boolean,
    override val manuallyExecutable: Boolean,
    override val clientMetadata: Map<String, e0k>,
    override val clientFeatureGroup: String?,
    override val maxExecutionCount: Int?
) : ClientPayload {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutomationDefinition) return false

        if (iqsAutomationId != other.iqsAutomationId) return false
        if (structureObjectId != other.structureObjectId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        // A ByteArray's own equals checks identity, so two copies of the same graph bytes would
        // otherwise differ.
        if (!automationGraph.contentEquals(other.automationGraph)) return false
        if (valid != other.valid) return false
        // Sizes are checked first because zip stops at the shorter list: [a] against [a, b] would
        // zip to one matching pair and pass.
        if (validationResults.size != other.validationResults.size ||
            validationResults.zip(other.validationResults).any { (a, b) -> !a.contentEquals(b) }
        ) return false
        if (active != other.active) return false
        if (manuallyExecutable != other.manuallyExecutable) return false
        if (clientMetadata != other.clientMetadata) return false
        if (clientFeatureGroup != other.clientFeatureGroup) return false
        if (maxExecutionCount != other.maxExecutionCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iqsAutomationId.hashCode()
        result = 31 * result + structureObjectId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + automationGraph.contentHashCode()
        result = 31 * result + valid.hashCode()
        // Folding from 1 works like List.hashCode but on array contents, so an empty list adds 1
        // and order matters.
        result = 31 * result + validationResults.fold(1) { acc, bytes -> 31 * acc + bytes.contentHashCode() }
        result = 31 * result + active.hashCode()
        result = 31 * result + manuallyExecutable.hashCode()
        result = 31 * result + clientMetadata.hashCode()
        // A null feature group or execution count hashes to 0, matching the null-tolerant !=
        // checks in equals.
        result = 31 * result + (clientFeatureGroup?.hashCode() ?: 0)
        result = 31 * result + (maxExecutionCount?.hashCode() ?: 0)
        return result
    }
}
