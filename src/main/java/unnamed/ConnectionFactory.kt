package unnamed

public interface ConnectionFactory : RetryingDeviceCommander {
 /**
  * Builds one Connection from keep-alive, mode and the allowed connection types.
  */
 public abstract fun createConnection(
   keepAlive: ConnectionOptions.KeepAlive,
   connectionMode: ConnectionOptions.ConnectionMode,
   connectionTypes: Collection<ConnectionType>,
   tag: String,
 ): Connection
}
