/*
 * Event that carries one pairing element of generic type T.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.PairingElement

data class MatterProvisioningNotification<T : PairingElement>(
    val data: T,
) : BaseEvent()
