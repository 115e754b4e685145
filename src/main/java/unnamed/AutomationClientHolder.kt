/*
 * Holds one AutomationManager, exposed as automationInteractionClient.
 */
package unnamed

class AutomationClientHolder(val automationInteractionClient: AutomationManager)
