/*
 * Represents one stored automation: ids, validity, running state and validation issues are held
 * here, while name, description, active flag, graph, execution limit and metadata are read from
 * the wrapped AutomationImpl2. Editing goes through update. A builder is seeded from the current
 * values and the caller's block changes it. A fresh instance built from the result goes first to
 * the caller's callback and then to the automation manager, whose answer is returned. Every
 * property is a val, so an update never changes an existing instance; it produces a new one.
 */
package unnamed

import com.google.home.HomeException

class AutomationImpl(
    private val id: String,
    private val valid: Boolean = false,
    private val running: Boolean = false,
    private val manuallyExecutable: Boolean = false,
    private val compatibleWithSdk: Boolean = true,
    private val validationIssues: List<Diagnostic> = emptyList(),
    val structureId: String,
    val automationObjectId: String,
    val iqsAutomationId: String,
    private val base: AutomationImpl2,
    private val automationInteractionClient: AutomationManager?,
) : ManagedSession, AutomationCreateRequest {

    /**
     * Built as soon as the object is created, from the manager's home manager and the automation
     * object id; the cast runs during construction, so that home manager has to be a
     * HomeManagerImpl.
     */
    val automationClient: HomeEntityRef =
        HomeEntityRef(automationInteractionClient?.getHomeManager() as HomeManagerImpl, automationObjectId, null)

    override fun getAutomationId(): String = id

    override fun isActive(): Boolean = base.isActive()

    override fun isValid(): Boolean = valid

    override fun isRunning(): Boolean = running

    override fun getName(): String = base.getName()

    override fun getDescription(): String = base.getDescription()

    override fun getItems(): List<Diagnostic> = validationIssues

    override suspend fun update(
        updateAutomation: (ManagedSession) -> Unit,
        automationFn: AutomationBuilder.() -> Unit,
    ): ManagedSession {
        // Without a manager nothing can be sent, so the update fails before the log line is
        // written or the builder is made.
        val automationManager = automationInteractionClient ?: throw HomeException.m(
            "Failed to update automation due to an internal error.",
        )

        AutomationLoggerProvider.getInstance().getLogger().log(
            "UpdateAutomation request automationId: ${id.toStringImpl()}, structureId: ${structureId.toStringImpl()}"
        )

        // Seeded with the current values, so the caller's block only has to set what changes;
        // anything it leaves alone is sent unchanged.
        val builder = AutomationHandle(
            automation = this,
            name = getName(),
            description = getDescription(),
            active = isActive(),
            automationGraph = getAutomationGraph(),
            maxExecutionCount = getMaxExecutionCount(),
        )
        automationFn(builder)

        // A graph the SDK cannot represent may only be kept as it is
        if (!compatibleWithSdk && builder.getAutomationGraph() != base.getAutomationGraph()) {
            throw HomeException.k(
                "Cannot update an automation graph that is not compatible with the SDK.",
                null,
                HomeErrorDetail(12, "Automation graph is not compatible with the SDK."),
            )
        }

        // Ids, validity and running state carry over, but manuallyExecutable, compatibleWithSdk
        // and validationIssues are not passed, so the copy takes their defaults of false, true and
        // an empty list; the client feature group comes from the old base and the rest from the
        // builder.
        val updateAutomationLocal = AutomationImpl(
            id = id,
            valid = valid,
            running = running,
            structureId = structureId,
            automationObjectId = automationObjectId,
            iqsAutomationId = iqsAutomationId,
            automationInteractionClient = automationInteractionClient,
            base = AutomationImpl2(
                name = builder.getName(),
                description = builder.getDescription(),
                active = builder.isActive(),
                automationGraph = builder.getAutomationGraph(),
                maxExecutionCount = builder.getMaxExecutionCount(),
                automationSourceMetadata = builder.getAutomationSourceMetadata(),
                clientFeatureGroup = base.getClientFeatureGroup(),
            ),
        )
        // The callback sees the new instance before it is sent, so it has already run even if the
        // manager's call then fails.
        updateAutomation(updateAutomationLocal)

        // The session returned is whatever the manager gives back, not necessarily the local copy.
        return automationManager.updateAutomation(updateAutomationLocal, structureId)
    }

    override fun getClientFeatureGroup(): String? = base.getClientFeatureGroup()

    override fun getAutomationSourceMetadata(): AutomationType? = base.getAutomationSourceMetadata()

    override fun getFirstPartyClientMetadata(): MessageFactory? = base.getFirstPartyClientMetadata()

    override fun getMaxExecutionCount(): Int? = base.getMaxExecutionCount()

    override fun getAutomationGraph(): SequentialFlow? = base.getAutomationGraph()

    override fun toString(): String {
        // The capacity is the exact output length: each literal count matches its label, for
        // example 18 for "AutomationImpl(id=" and 10 for ", isValid=", plus each value's text and
        // 1 for the closing parenthesis, so the builder never has to grow; ids go through
        // toStringImpl in both the sum and the appends to keep the counts in step.
        return buildString(18 + id.toStringImpl().length + 10 + valid.toString().length + 12 + running.toString().length + 21 + manuallyExecutable.toString().length + 20 + compatibleWithSdk.toString().length + 19 + validationIssues.toString().length + 14 + structureId.toStringImpl().length + 21 + automationObjectId.toStringImpl().length + 18 + iqsAutomationId.toStringImpl().length + 7 + base.toString().length + 30 + automationInteractionClient.toString().length + 1) {
            append("AutomationImpl(id=")
            append(id.toStringImpl())
            append(", isValid=")
            append(valid.toString())
            append(", isRunning=")
            append(running.toString())
            append(", manuallyExecutable=")
            append(manuallyExecutable.toString())
            append(", compatibleWithSdk=")
            append(compatibleWithSdk.toString())
            append(", validationIssues=")
            append(validationIssues.toString())
            append(", structureId=")
            append(structureId.toStringImpl())
            append(", automationObjectId=")
            append(automationObjectId.toStringImpl())
            append(", iqsAutomationId=")
            append(iqsAutomationId.toStringImpl())
            append(", base=")
            append(base.toString())
            append(", automationInteractionClient=")
            append(automationInteractionClient.toString())
            append(')')
        }
    }
}
