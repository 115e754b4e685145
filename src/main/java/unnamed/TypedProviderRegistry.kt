/*
 * Contract for observing device capabilities as flows, either for one wrapped type with schedule
 * entries or for all types together.
 */
package unnamed

import androidx.annotation.NonNull
import kotlinx.coroutines.flow.Flow

interface TypedProviderRegistry {
    fun <T: DeviceCapability2> observeByType(
        @NonNull type: FactoryWrapper<T>,
        @NonNull vararg tags: ScheduleEntry
    ): Flow<T>

    fun observeAllTypes(): Flow<Set<DeviceCapability2>>
}
