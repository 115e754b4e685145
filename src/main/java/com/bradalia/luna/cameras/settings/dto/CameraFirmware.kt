package com.bradalia.luna.cameras.settings.dto

/**
 * The server's answer to /doorbells/{doorbellID}/firmware (DoorbellRepository.getFirmwareUpdates).
 * CameraSettingsViewModel reads whether an update is available; Gson fills the field by its name.
 */
class CameraFirmware(val updateAvailable: Boolean)
