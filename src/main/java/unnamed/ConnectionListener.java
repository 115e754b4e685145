package unnamed;

import org.json.JSONObject;

/**
 * Told what a BLE command queue's connection does: its state changes and the packets it receives
 * (BluetoothConnectionBase calls both), as the tallevo copy's BluetoothConnection.ConnectionListener.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(ConnectionState4 oldState, ConnectionState4 newState);

    /** A packet was received, fully parsed into the argument. */
    void onPacketReceived(JSONObject dataReceived);
}
