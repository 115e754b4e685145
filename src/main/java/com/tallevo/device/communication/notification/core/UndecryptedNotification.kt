package com.tallevo.device.communication.notification.core

import unnamed.BaseEvent

/** The secure channel's raw bytes, received before the session cipher exists (the handshake reads them). */
class UndecryptedNotification(val data: ByteArray) : BaseEvent()
