/*
 * Callback for an async operation that reports success or failure along with its token.
 */
package unnamed;

public interface ResultCallback2 {
    void onSuccess(AsyncToken token);

    void onError(AsyncToken token, Throwable throwable);
}
