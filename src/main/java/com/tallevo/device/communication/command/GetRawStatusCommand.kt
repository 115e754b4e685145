/*
 * Requests a named status and accepts any notification whose serialized JSON contains both
 * GetStatus and the exact pair "status":"<statusName>", checked by substring search.
 */
package com.tallevo.device.communication.command

import unnamed.Notification
import unnamed.StatusCommand
import unnamed.toJson

data class GetRawStatusCommand(
  override val statusName: String,
) : StatusCommand<Notification>(statusName) {
  override fun filterResponse(notification: Notification): Boolean {
    val json = notification.toJson().toString()
    return json.contains("GetStatus") && json.contains("\"status\":\"$statusName\"")
  }
}
