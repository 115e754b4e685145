/*
 * Interface for objects that report an integer type code.
 */
package unnamed;

public interface Typed2 {
    int getType();
}
