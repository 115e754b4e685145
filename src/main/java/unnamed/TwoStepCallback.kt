/*
 * Declares a callback contract whose implementers must handle two separate notifications, onFirst
 * and onSecond.
 */
package unnamed

public interface TwoStepCallback {
    public fun onFirst()
    public fun onSecond()
}
