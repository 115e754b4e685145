/*
 * A value source that can also be asked for a fusion mode, passed and returned as an int.
 */
package unnamed;

public interface FusionObservable<T> extends ValueSource<T> {
    int requestFusion(int mode);
}
