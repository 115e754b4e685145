package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException

/**
 * An interface to hold and update state of type [MUTABLE]
 */
public interface UpdatableState<IMMUTABLE, MUTABLE> {
    /**
     * Update the underlying state
     *
     * @param optimisticReturn A callback given the immutable state; does nothing by default
     * @param init An update function whose parameter is the mutable state
     */
    @Throws(zzbbk::class, HomeException::class)
    public suspend fun update(optimisticReturn: Function1<IMMUTABLE, Unit> = { }, init: Function1<MUTABLE, Unit>): IMMUTABLE
}
