package com.tallevo.device.communication.model

/**
 * The firmware versions of a Unity lock's processors (its main CPU and the second and third
 * targets), as LockSyncDaemon reads them. No file gives their keys inside "unityLockFWVersions":
 * they are read under the property names.
 */
data class UnityHostLockVersions(
    val mainCpuVersion: String,
    val target2Version: String,
    val target3Version: String,
)
