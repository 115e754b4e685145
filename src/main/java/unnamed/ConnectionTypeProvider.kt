package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The connection types of one device (its DeviceConnectionManagerImpl), as each of its connections
 * reads them: those it supports and those available now, as current sets and as flows.
 */
interface ConnectionTypeProvider {

    fun supportedTypes(): Set<ConnectionType>

    fun availableTypes(): Set<ConnectionType>

    fun supportedTypesFlow(): Flow<Set<ConnectionType>>

    fun availableTypesFlow(): Flow<Set<ConnectionType>>
}
