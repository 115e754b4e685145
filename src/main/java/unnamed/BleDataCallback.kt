package unnamed

import com.tallevo.ble2.ServiceUUID

/** Receives the data a connected lock sends, routed by the characteristic it arrived on. */
interface BleDataCallback {
    fun onReadData(servicePair: ServiceUUID.ServicePair, data: ByteArray?)

    fun onSecureReadData(servicePair: ServiceUUID.ServicePair, data: ByteArray?)

    fun onOtaCommData(servicePair: ServiceUUID.ServicePair, data: ByteArray?)

    fun onOtaData(servicePair: ServiceUUID.ServicePair, data: ByteArray?)
}
