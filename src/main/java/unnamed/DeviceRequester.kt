/*
 * send builds a device with createDevice and submits the result to deviceResourceRepository.
 */
package unnamed

interface DeviceRequester : NodeCollection {
    fun send(device: DeviceHandle, deviceType: DeviceType<out DeviceCapability>, block: EntityBinding.() -> Unit) {
        deviceResourceRepository.submit(createDevice(device, deviceType, block))
    }
}
