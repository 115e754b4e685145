/*
 * Source of the current time in milliseconds; implementations choose the clock.
 */
package unnamed;

public interface TimeSource {
	long getTimeMillis();
}
