package unnamed

/**
 * The automation builder interface.
 */
interface AutomationBuilder : Automation {
    /**
     * Sets enabled status to the automation.
     *
     * @param enabled [Boolean] enabled value.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * Sets the trigger of the automation.
     *
     * @param trigger the trigger of the automation.
     */
    fun setTrigger(trigger: AutomationTrigger)

    /**
     * Sets the description of the automation.
     *
     * @param description [String] automation description
     */
    fun setDescription(description: String)

    /**
     * Sets the name of the automation.
     *
     * @param name name of the automation.
     */
    fun setName(name: String)
}
