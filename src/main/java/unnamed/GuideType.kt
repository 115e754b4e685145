package unnamed

/** Which help guide or support page to open. */
enum class GuideType {
    // Camera and doorbell guides
    CameraNotBroadcasting,
    WifiProvisioningFailure,
    InstallationGuide,
    RegistrationEntryGuide,
    LivestreamErrorGuide,
    VideoPlaybackErrorGuide,
    RestartCameraGuide,
    DetectionZonesGuide,
    PrivacyZonesGuide,
    RemoveCameraGuide,
    InstallChime,
    TroubleshootingGuide,

    // Alarm hub and sensor guides
    INSTALLATION_GUIDE,
    INSTALLATION_GUIDE_CONTACT,
    INSTALLATION_GUIDE_VIBRATION,
    PLACEMENT_TIPS,
    HOW_TO_USE,
    TROUBLESHOOT,
    TROUBLESHOOTING_PAIRING,
    TESTING_NO_CONNECTION,
    TESTING_CONTACT_NO_CONNECTION,
    TESTING_VIBRATION_NO_CONNECTION,
    TESTING_VOLUME,
    NO_LED_LIGHT,
    FAILURE_NETWORK,
    FAILURE_SERVER,
    MAINTENANCE_MODE,
    DISCONNECT_DEVICE,
    PRODUCT_SUPPORT,
}
