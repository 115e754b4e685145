/*
 * Per-request record of payload, retry count and start time; getClass makes the constructor reject
 * a null client.
 */
package unnamed;

public final class RequestState {
   public Object payload;
   public int retryCount;
   public long startTimeMillis;
   public final h9m client;

   public RequestState(h9m client) {
      super();
      client.getClass();
      this.client = client;
   }
}
