/*
 * Callback taking a result code, message, result list and success and final flags in one call.
 */
package unnamed;

import java.util.List;

public interface ResultListener {
    void onResult(int resultCode, String message, List results, boolean isSuccess, boolean isFinal);
}
