/*
 * Provides a fixed, possibly null, agent id given at construction.
 */
package unnamed

open class AgentIdentity(private val agentId: String?) : AgentIdentityProvider {
    override fun getAgentId(): String? = agentId
}
