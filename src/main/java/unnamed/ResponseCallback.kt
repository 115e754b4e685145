package unnamed

import com.bradalia.ble2.exceptions.BluetoothException
import org.json.JSONObject

/** The answer to one BLE command: the lock's JSON response, or the exception that ended the command. */
interface ResponseCallback {
    fun onResponse(response: JSONObject?, exception: BluetoothException?)
}
