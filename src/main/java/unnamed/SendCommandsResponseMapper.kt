/*
 * Extracts the send-commands part of a device response, for use as a mapper.
 */
package unnamed

internal val toSendCommandsResponse: (DeviceResponse) -> SendCommandsResponse = { response ->
    response.sendCommandsResponse
}
