package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.UnityParameter
import unnamed.BaseEvent

/**
 * The lock's answer to Get/SetUnityParametersCommand: the parameters it read or set, each with its
 * own error code (UnityParameter.error). No file gives the payload's JSON key; "parameters" is the
 * field name here.
 */
data class UnityParametersNotification(val parameters: List<UnityParameter>) : BaseEvent()
