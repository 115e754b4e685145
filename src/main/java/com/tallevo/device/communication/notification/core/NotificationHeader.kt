package com.tallevo.device.communication.notification.core

/**
 * The "header" object of a BLE notification: its kind ("Acknowledge" or "Response"), the command
 * it answers and that command's index (the keys the BLE layer reads from every lock response).
 */
class NotificationHeader(
    val magic: String,
    val command: String,
    val index: Int,
)
