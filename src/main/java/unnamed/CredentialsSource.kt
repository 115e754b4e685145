package unnamed

/** Where the MQTT client gets its credentials (DeviceConnectionFactory.CredentialsSupplier). */
interface CredentialsSource {
    @Throws(Exception::class)
    fun getCredentials(): MqttCredentials
}
