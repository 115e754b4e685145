/*
 * Tracks the last reported lock and door state for one lock and passes changes on to registered
 * listeners. The constructor registers the agent with the given BluetoothConnection, so JSON
 * packets arrive through onPacketReceived and link changes through onConnectionStateChanged. Only
 * packets whose header command is GetStatus are read. Their payload status decides which cached
 * field to update before each listener is notified through ThreadUtils.runOnMainThread. The
 * listener set and both cached states are guarded by the instance lock, since every method that
 * touches them is synchronized.
 */
package com.tallevo.ble2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import org.json.JSONObject;
import unnamed.DoorState;
import unnamed.LockState;
import unnamed.ThreadUtils;
import unnamed.LoggerFactory4;

public class AugustBluetoothAgent implements BluetoothConnection.ConnectionListener, AugustBluetoothManager.ConnectionHandle {
    private static final Logger2 LOGGER = LoggerFactory4.getLogger(AugustBluetoothAgent.class);
    /**
     * Thirty seconds, set in the static block as 30,000 ms.
     */
    protected static final long CONNECT_TIMEOUT_MS;
    /**
     * Six minutes, set in the static block as 360 seconds, or 360,000 ms.
     */
    protected static final long STATUS_TIMEOUT_MS;
    private final String TAG = "SDKAugBleAgent";
    private final BluetoothConnection bleClient;
    private final LockInfo lock;
    private final LockInfo.Callback callback;
    /**
     * Backed by an IdentityHashMap, so membership is by reference: the same instance is stored
     * once, while two distinct instances that are equals() each get callbacks.
     */
    private final Set<AgentListener> listeners = Collections.newSetFromMap(new IdentityHashMap<>());
    private DoorState doorState;
    private LockState lockState;

    public AugustBluetoothAgent(LockInfo lock, BluetoothConnection bleClient, LockInfo.Callback callback) {
        this.lock = lock;
        this.bleClient = bleClient;
        this.callback = callback;
        // Registering here, before the constructor returns, lets packets reach this agent as soon
        // as the connection delivers them.
        this.bleClient.addListener(this);
    }

    public synchronized void addListener(AgentListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(AgentListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public synchronized void onPacketReceived(JSONObject packet) {
        try {
            JSONObject header = packet.getJSONObject("header");
            String command = header.getString("command");
            // Any other command is dropped without logging; missing header, command, payload or
            // status keys throw JSONException and land in the catch below.
            if ("GetStatus".equals(command)) {
                JSONObject payload = packet.getJSONObject("payload");
                String statusType = payload.getString("status");
                byte statusIndex = -1;
                // The string switch compares hash codes first and confirms with equals, mapping
                // the three known status names to 0, 1 or 2; an unknown name leaves -1, so no case
                // below runs and nothing is notified.
                switch(statusType.hashCode()) {
                    case -2129600114:
                        if (statusType.equals("DOOR_LOCK_STATE")) {
                            statusIndex = 0;
                        }
                        break;
                    case -1658642339:
                        if (statusType.equals("LOCK_STATE")) {
                            statusIndex = 1;
                        }
                        break;
                    case 1269911712:
                        if (statusType.equals("DOOR_STATE")) {
                            statusIndex = 2;
                        }
                }

                switch(statusIndex) {
                    case 0: {
                        String lockStateString = payload.getString("lockState");
                        String doorStateString = payload.getString("doorState");
                        this.lockState = LockState.fromString(lockStateString);
                        this.doorState = DoorState.fromString(doorStateString);
                        LOGGER.info("The DoorState and LockState has changed to {}|{}.  Informing Listeners.", this.doorState, this.lockState);
                        // The values are copied into locals so each queued lambda reports this
                        // packet's values, even if a later packet rewrites the fields before the
                        // listener runs.
                        LockState latestLockState = this.lockState;
                        DoorState latestDoorState = this.doorState;
                        Iterator iterator = this.listeners.iterator();

                        while(iterator.hasNext()) {
                            AgentListener listener = (AgentListener)iterator.next();
                            ThreadUtils.runOnMainThread(() -> {
                                listener.onDoorLockStateChanged(latestDoorState, latestLockState);
                            });
                        }
                        break;
                    }
                    case 1: {
                        // LOCK_STATE and DOOR_STATE payloads carry the new state under value
                        // rather than the lockState and doorState keys used by the combined
                        // status.
                        this.lockState = LockState.fromString(payload.getString("value"));
                        LOGGER.info("The LockState has changed to {}.  Informing Listeners.", this.lockState);
                        LockState latestLockState = this.lockState;
                        Iterator iterator = this.listeners.iterator();

                        while(iterator.hasNext()) {
                            AgentListener listener = (AgentListener)iterator.next();
                            ThreadUtils.runOnMainThread(() -> {
                                listener.onLockStateChanged(latestLockState);
                            });
                        }
                        break;
                    }
                    case 2: {
                        this.doorState = DoorState.fromString(payload.getString("value"));
                        LOGGER.info("The door state has changed to {}. Informing listeners", this.doorState);
                        DoorState latestDoorState = this.doorState;
                        Iterator iterator = this.listeners.iterator();

                        while(iterator.hasNext()) {
                            AgentListener listener = (AgentListener)iterator.next();
                            ThreadUtils.runOnMainThread(() -> {
                                listener.onDoorStateChanged(latestDoorState);
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Packets that cannot be parsed are logged and ignored
            LOGGER.info("Could not handle received packet: {}", e);
        }

    }

    @Override
    public synchronized void onConnectionStateChanged(BluetoothConnection.ConnectionState from, BluetoothConnection.ConnectionState to) {
        // Only a move into Disabled is reported; every other transition is ignored, and listeners
        // receive the agent itself rather than a state.
        if (to == BluetoothConnection.ConnectionState.Disabled) {
            LOGGER.info("AugustBluetoothAgent for lock {} is now disabled.", this.lock.getLockId());
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                AugustBluetoothAgent.AgentListener listener = (AgentListener)iterator.next();
                ThreadUtils.runOnMainThread(() -> {
                    this.notifyListener(listener);
                });
            }
        }

    }

    private void notifyListener(AugustBluetoothAgent.AgentListener listener) {
        listener.onAgentUpdated(this);
    }

    static {
        CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30L);
        STATUS_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(360L);
    }

    /**
     * Each event is submitted once per listener through ThreadUtils.runOnMainThread; a combined
     * DOOR_LOCK_STATE packet fires only onDoorLockStateChanged, not the two single-state methods.
     */
    public interface AgentListener {
        void onAgentUpdated(AugustBluetoothAgent agent);

        void onLockStateChanged(LockState state);

        void onDoorStateChanged(DoorState state);

        void onDoorLockStateChanged(DoorState doorState, LockState lockState);
    }
}
