/*
 * Four signal levels plus unspecified and unrecognized fallback values.
 */
package unnamed

import androidx.annotation.NonNull

enum class SignalLevel {
    @NonNull L1,
    @NonNull L2,
    @NonNull L3,
    @NonNull L4,
    @NonNull UNSPECIFIED,
    @NonNull UNRECOGNIZED;
}
