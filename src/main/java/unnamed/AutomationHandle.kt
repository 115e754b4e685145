package unnamed

/**
 * Any Automation member not overridden here is delegated to the wrapped automation.
 */
class AutomationHandle(
    val automation: Automation,
    override var name: String,
    override var description: String,
    override var isActive: Boolean,
    override var state: FlowRoot?,
    override val priority: Int?,
) : AutomationBuilder, Automation by automation {
    // Read from the wrapped automation once, when the handle is created.
    override val snapshot = automation.snapshot
}
