/*
 * Declares five read accessors: two longs, a string, a double and a boolean.
 */
package unnamed;

public interface MetricsSnapshot {
    long getCount();

    long getDurationMillis();

    String getLabel();

    double getRatio();

    boolean isActive();
}
