/*
 * Builds a Connection from a keep-alive rule, a connection mode, the allowed connection types and
 * a string tag.
 */
package unnamed

public interface ConnectionFactory : RetryingDeviceCommander {
 public abstract fun createLock(
   keepAlive: SeamlessConnectionController.KeepAliveRuleType,
   connectionMode: SeamlessConnectionController.ConnectionMode,
   connectionTypes: Collection<ConnectionType>,
   tag: String,
 ): Connection
}
