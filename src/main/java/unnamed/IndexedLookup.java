/*
 * Single-method interface that maps an int to a pid.
 */
package unnamed;

public interface IndexedLookup {
    pid lookup(int i);
}
