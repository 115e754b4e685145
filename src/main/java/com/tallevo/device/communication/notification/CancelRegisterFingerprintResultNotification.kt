package com.tallevo.device.communication.notification

import unnamed.BaseEvent

/**
 * The keypad's answer to CancelRegisterFingerprintCommand; it carries nothing beyond its arrival.
 */
class CancelRegisterFingerprintResultNotification : BaseEvent()
