/*
 * A Closeable AbstractStream constructed with a byte array; its close method performs no action.
 */
package unnamed;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReadOnlyStream extends AbstractStream implements Closeable {

   public ReadOnlyStream(byte[] bytes) {
      new AtomicBoolean();

   }

   @Override
   public final void close() {
   }
}
