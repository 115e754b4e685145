/*
 * Predicate whose test may throw any Exception, checked ones included.
 */
package unnamed;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Exception;
}
