/*
 * Enumerates four channel kinds: data, security, and two OTA channels.
 */
package unnamed

enum class ChannelType {
    DATA_CHANNEL,
    SECURITY_CHANNEL,
    OTA_COMMAND_CHANNEL,
    OTA_DATA_CHANNEL
}
