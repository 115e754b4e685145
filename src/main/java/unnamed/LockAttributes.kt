/*
 * Wraps Attributes, handing its agentId up to the AgentIdentity constructor.
 */
package unnamed

class LockAttributes(attributes: Attributes) : AgentIdentity(attributes.agentId)
