/*
 * Event that carries one Matter fabric payload of generic type T.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.MatterFabricPayload

data class MatterFabricInfoNotification<T : MatterFabricPayload>(
    val data: T
) : BaseEvent()
