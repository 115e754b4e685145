/*
 * Event carrying a command name and an index, where two instances are equal only when both fields
 * match.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.IndexedCommand

internal class AcknowledgementNotification(
  override val command: String,
  override val index: Int
) : BaseEvent(), IndexedCommand {

  /**
   * Every instance reports log level 3.
   */
  override val logLevel: Int
    get() = 3

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AcknowledgementNotification) return false
    if (command != other.command) return false
    return index == other.index
  }

  /**
   * Standard 31-multiplier combination: command "A" (hash 65) with index 2 gives 65 * 31 + 2 =
   * 2017.
   */
  override fun hashCode(): Int = command.hashCode() * 31 + index.hashCode()

  override fun toString(): String =
    "AcknowledgementNotification(command=$command, index=$index)"
}
