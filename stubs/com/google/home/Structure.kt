// Stand-in for the Google Home APIs' structures and their automations (com.google.home, which no
// registry serves). Google Home is a host service and is not rebuilt here: the stand-in's client
// holds no structures (see HomeClient). It declares what the app's locking schedules call: a
// structure's automations, and the calls that create, update and delete one; an automation starts
// at a time of day on given days and runs device actions.
package com.google.home

import java.time.DayOfWeek
import java.time.LocalTime
import kotlinx.coroutines.flow.Flow
import unnamed.Id

/** A home of the user's Google Home: it holds the devices (HomeDevice.structureId) and the automations. */
interface Structure {
    val id: Id

    fun automations(): Flow<Set<Automation>>

    suspend fun createAutomation(
        name: String,
        description: String,
        isActive: Boolean,
        starter: ScheduledTimeStarter,
        actions: List<Action>,
    ): Automation

    /** Replaces the automation of the same id with [automation]. */
    suspend fun updateAutomation(automation: Automation): Automation

    suspend fun deleteAutomation(automationId: Id)
}

/** An automation of a structure. */
data class Automation(
    val id: Id,
    val name: String,
    val description: String,
    val isActive: Boolean,
    val starter: ScheduledTimeStarter,
    val actions: List<Action>,
)

/** Starts an automation at [clockTime] on each of [days]. */
data class ScheduledTimeStarter(val clockTime: LocalTime, val days: Set<DayOfWeek>)

/** What an automation does. */
interface Action

/** Locks the door lock device [deviceId] (its Door Lock trait's lockDoor). */
data class LockDoorAction(val deviceId: Id) : Action
