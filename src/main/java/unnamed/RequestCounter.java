/*
 * An AbstractCounter holding an AtomicLong count that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class RequestCounter extends AbstractCounter {
   public final AtomicLong count = new AtomicLong();
}
