package unnamed

/** A device's radio signal as the hub reports it (HubSettingViewModel hands its level on to the screen state). */
object DeviceSignal {
    class Level
}
