package com.tallevo.device.communication.notification.core

import unnamed.BaseEvent

/** A notification the parser could not map; it keeps the payload of the parse failure as its source. */
class UnknownNotification(json: Any?) : BaseEvent() {
    init {
        sourceJson = json ?: ""
    }
}
