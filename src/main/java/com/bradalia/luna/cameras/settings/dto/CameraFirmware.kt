package com.bradalia.luna.cameras.settings.dto

/**
 * The server's answer to /doorbells/{doorbellID}/firmware (DoorbellRepository.getFirmwareUpdates).
 * Callers only tell a successful answer from a failed or empty one.
 */
class CameraFirmware
