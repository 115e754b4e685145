/*
 * Drives one lock over Bluetooth through a BluetoothCommandQueue. Each command method has
 * AugustLockProtocol write a command into a fresh buffer and passes the returned status byte to
 * checkStatus. It then either enqueues a PeripheralSession with a matcher and callback and returns
 * at once, or calls sendBuffer and blocks until a matching JSON reply arrives. Both constructors
 * register the agent on the queue, so GetStatus packets reach onPacketReceived, which updates the
 * cached lock and door state and posts each change to every AgentListener. A Disabled connection
 * state is passed on as onDisconnected. Static helpers pack decimal codes into nibble-per-digit
 * bytes for keypad and credential commands.
 */
package com.bradalia.ble2;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.tallevo.device.core.model.DeviceId;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

import unnamed.ChannelType;
import unnamed.ConnectionState4;
import unnamed.DeviceParameter;
import unnamed.DoorState;
import org.json.JSONObject;
import unnamed.JupiterOtaResponseParser;
import unnamed.LockActionType;
import unnamed.BluetoothCapabilities;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.ConnectionListener;
import unnamed.ProtoLockState;
import unnamed.ResponseCallback;
import unnamed.TaskScheduler;

/**
 * LockBleAgent allows communicate with locks over bluetooth.
 */

@SuppressWarnings("WeakerAccess")
public class LockBleAgent implements ConnectionListener, AugustBluetoothManager.BluetoothConnection {

    public static final Logger4 LOG = LoggerProvider.getLogger(LockBleAgent.class);
    /**
     * Sixty seconds. It is set on the session for the final Wi-Fi setup packet, and setupWifi
     * waits on its latch for the same sixty seconds.
     */
    public static final long wifiSetupTimeoutMillis = TimeUnit.SECONDS.toMillis(60);
    public static final long shortTimeoutMillis = TimeUnit.SECONDS.toMillis(20);
    /**
     * Thirty seconds. deleteCredential uses it, and so does enterCredentialLearnMode for any mode
     * other than 1.
     */
    public static final long defaultTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * Ninety seconds. It applies only when enterCredentialLearnMode is called with mode 1, because
     * that session waits for the user at the lock.
     */
    public static final long learnModeTimeoutMillis = TimeUnit.SECONDS.toMillis(90);
    /**
     * Thirty seconds. factoryReset sets it on its session and does not consult
     * supportsExtendedTimeout.
     */
    public static final long resetTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * Only the four-argument constructor assigns this. An agent built with the two-argument
     * constructor keeps null here until something outside this class sets it.
     */
    public LockPeripheralInfo.LockKeys callbacks;
    public final byte protocolVersion = 4;
    /**
     * Derived once from transport.getLockId() at construction. Replacing the public transport
     * field later does not change it.
     */
    public final DeviceId deviceId;

    /**
     * Cached lock state, null until first set. It is written in three places: by GetStatus pushes
     * in onPacketReceived, by sendLockAction (a moving value before sending and a final value on
     * success), and by the two setters.
     */
    @Nullable
    public ProtoLockState lockState;
    /**
     * Cached door state, null until first set. It is written only by DOOR_STATE and
     * DOOR_LOCK_STATE pushes and by setDoorState.
     */
    @Nullable
    public DoorState doorState;
    /**
     * Every command goes through this queue. The agent adds itself as a listener to the queue in
     * both constructors, which is how pushed packets and connection changes arrive here.
     */
    public BluetoothCommandQueue session;

    /**
     * The bluetooth capabilities that are available on this particular lock.
     */
    public BluetoothCapabilities capabilities;

    /**
     * The transport protocol that we are using to connect to this lock
     */
    public LockPeripheralInfo transport;

    /**
     * Whether or not the bluetooth commands support an enabled "Extended Timeout" mode.
     * It is taken from the lock's capabilities when the agent is created.
     */
    public boolean supportsExtendedTimeout;

    /**
     * Backed by an IdentityHashMap, so membership is by reference. Two distinct listeners that are
     * equal() are both kept, and adding the same object twice stores it once. The set is not
     * synchronized. addListener, removeListener and both notification loops lock on this agent
     * instead, so a listener is never added or removed in the middle of a loop.
     */
    public Set<AgentListener> listeners = Collections.newSetFromMap(new IdentityHashMap<AgentListener, Boolean>());

    @VisibleForTesting
    public LockBleAgent(LockPeripheralInfo transport, BluetoothCommandQueue session) {
        // Leaves callbacks and capabilities null and supportsExtendedTimeout false. Status
        // requests and keypad commands therefore keep their session default timeout.
        // getAutoLockSettings reports an error for a nonzero value, because getCapabilities
        // returns null here.
        this.transport = transport;
        this.session = session;
        deviceId = DeviceId.forLock(transport.getLockId());
        // Registration happens last, after the fields are set, so a packet delivered right away
        // already sees transport and deviceId in place.
        session.addListener(this);
    }

    @VisibleForTesting
    public LockBleAgent(LockPeripheralInfo transport, BluetoothCommandQueue session, LockPeripheralInfo.LockKeys callbacks, BluetoothCapabilities capabilities) {
        this.transport = transport;
        this.session = session;
        this.callbacks = callbacks;
        this.capabilities = capabilities;
        // Read once from capabilities at construction. Reassigning the public capabilities field
        // afterwards does not update this flag, and the command methods check only the flag.
        this.supportsExtendedTimeout = capabilities.supportsExtendedTimeout();
        deviceId = DeviceId.forLock(transport.getLockId());
        session.addListener(this);
    }

    /**
     * Returns the capabilities of the given agent's lock
     * @return the capabilities of the given agent's lock
     */
    public static BluetoothCapabilities getCapabilities(LockBleAgent agent) {
        // Static form of the field read. The anonymous callback in getAutoLockSettings uses it,
        // and it returns null for an agent built with the two-argument constructor.
        return agent.capabilities;
    }

    public static void setLockState(LockBleAgent agent, @Nullable ProtoLockState lockState) {
        // Plain assignment used by the sendLockAction result callback. Unlike a GetStatus push, it
        // posts nothing to the listeners.
        agent.lockState = lockState;
    }

    public static Logger4 getLogger() { return LOG; }

    /**
     * Packs a four-digit credential code into 8 bytes, two decimal digits per byte with the high
     * nibble first, and fills unused nibbles with 0xF. A null code yields all 0xFF, which
     * enterCredentialLearnMode sends when no code applies.
     */
    public static byte[] credentialCodeToBytes(@Nullable String credentialCode) {
        if (credentialCode == null) {
            byte[] val = new byte[8];
            Arrays.fill(val, (byte) 0xFF);
            return val;
        }

        // This check sits outside the try, so its own message reaches the caller instead of being
        // rewrapped. A code of "12" or "12345" fails here before anything is packed.
        if (credentialCode.length() != 4)
            throw new IllegalArgumentException(
                    String.format("The code '%s' has %d characters. It should have 4 characters.",
                            credentialCode, credentialCode.length()));

        try {
            byte[] val = new byte[8];
            Arrays.fill(val, (byte) 0xFF);

            for (int i = 0; i < credentialCode.length(); i++) {
                // Each character is parsed alone. A character that is not a digit, such as "a" or
                // "-", throws NumberFormatException, which the catch below turns into
                // IllegalArgumentException. A digit 0 to 9 always fits in one nibble.
                int singleDigitVal = Integer.valueOf(credentialCode.substring(i, i + 1));
                int j = i / 2;
                if (i % 2 == 0) {
                    // If index is even (i.e. 0, 2, 4, 6),
                    // Turn digit into upper nibble of existing BYTE
                    val[j] &= 0x0F; // Remove existing value
                    val[j] |= (byte) (singleDigitVal << 4); // Move new value into nibble
                }
                else {
                    // If index is odd (i.e. 1, 3, 5, 7)
                    // Turn digit into lower nibble of existing BYTE
                    val[j] &= 0xF0; // Remove existing value
                    val[j] |= (byte) singleDigitVal; // Un-shifted value is stored in lower nibble
                }
            }

            // Worked example: "1234" gives i=0 → byte 0 high nibble 1, i=1 → low nibble 2, i=2 →
            // byte 1 high nibble 3, i=3 → low nibble 4. The result is 12 34 FF FF FF FF FF FF in
            // hex.
            return val;
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    String.format("Could not convert credential Code '%s' to a byte array\n%s", credentialCode, exception)
            );
        }

    }

    /**
     * Same nibble packing as credentialCodeToBytes, but with a 7-byte array and no length check.
     * Any length from 0 to 14 digits is accepted. An empty string returns seven 0xFF bytes.
     */
    public static byte[] keycodeToBytes(String keycode) {
        if (keycode == null) throw new IllegalArgumentException("The keycode is null. This is not allowed");

        try {
            // Seven bytes hold fourteen digits. A fifteenth digit computes j = 7, and the
            // ArrayIndexOutOfBoundsException is caught and rethrown as IllegalArgumentException.
            byte[] val = new byte[7];
            Arrays.fill(val, (byte) 0xFF);

            for (int i = 0; i < keycode.length(); i++) {
                int singleDigitVal = Integer.valueOf(keycode.substring(i, i + 1));
                int j = i / 2;
                if (i % 2 == 0) {
                    // If index is even (i.e. 0, 2, 4, 6),
                    // Turn digit into upper nibble of existing BYTE
                    val[j] &= 0x0F; // Remove existing value
                    val[j] |= (byte) (singleDigitVal << 4); // Move new value into nibble
                } else {
                    // If index is odd (i.e. 1, 3, 5, 7)
                    // Turn digit into lower nibble of existing BYTE
                    val[j] &= 0xF0; // Remove existing value
                    val[j] |= (byte) singleDigitVal; // Un-shifted value is stored in lower nibble
                }
            }

            // Odd-length example: "12345" gives 12 34 5F FF FF FF FF. The last digit clears the
            // high nibble of 0xFF to 0x0F and ORs in 0x50, so its low nibble stays F.
            return val;
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    String.format("Could not convert keycode '%s' to a byte array\n%s", keycode, exception)
            );
        }
    }

    /**
     * Locks the same monitor as the notification loops, so a listener added while a packet is
     * being handled joins only after that loop ends.
     */
    public synchronized void addListener(AgentListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AgentListener listener) {
        listeners.remove(listener);
    }

    public DoorState getDoorState() {
        return doorState;
    }

    public void setDoorState(@Nullable DoorState doorState) {
        this.doorState = doorState;
    }

    @Nullable
    public ProtoLockState getLockState() {
        return lockState;
    }

    public void setLockState(@Nullable ProtoLockState lockState) {
        this.lockState = lockState;
    }

    public LockPeripheralInfo getTransport() {
        return transport;
    }

    /** The lock's peripheral record (its transport), as Lock and the Z-Wave settings read it. */
    public LockPeripheralInfo getLockInfo() {
        return transport;
    }

    public BluetoothCommandQueue getSession() {
        return session;
    }

    /**
     * Handles every packet the queue passes to this listener, but acts only on GetStatus packets
     * carrying DOOR_STATE, LOCK_STATE or DOOR_LOCK_STATE. Any other command or status, a missing
     * JSON key, or a parse failure is swallowed by the catch-all, and nothing is changed or
     * posted.
     */
    @Override
    public synchronized void onPacketReceived(JSONObject response) {
        try {
            String command = response.getJSONObject("header").getString("command");
            if ("GetStatus".equals(command)) {
                JSONObject payload = response.getJSONObject("payload");
                String status = payload.getString("status");
                // A status string other than the three cases matches no branch, so the packet
                // changes no state and notifies nobody.
                switch (status) {
                    case "DOOR_STATE":
                        doorState = DoorState.fromString(payload.getString("value"));
                        getLogger().debug("The door state has changed to {}. Informing listeners", doorState);
                        // The value is copied into a final local before posting. Each Runnable
                        // then reports the state as parsed now, even if the field changes again
                        // before the Runnable runs.
                        final DoorState currentDoorState = doorState;
                        // One Runnable is posted per listener while the agent's lock is held. A
                        // listener added after this loop ends does not receive this update.
                        for (final AgentListener listener : listeners) {
                            TaskScheduler.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDoorStateChanged(currentDoorState);
                                }
                            });
                        }
                        break;
                    case "LOCK_STATE":
                        lockState = ProtoLockState.fromString(payload.getString("value"));
                        getLogger().debug("The LockState has changed to {}.  Informing Listeners.", lockState);
                        final ProtoLockState currentLockState = lockState;
                        for (final AgentListener listener : listeners) {
                            TaskScheduler.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLockStateChanged(currentLockState);
                                }
                            });
                        }
                        break;
                    case "DOOR_LOCK_STATE":
                        String newLockState = payload.getString("lockState");
                        String newDoorState = payload.getString("doorState");
                        // lockState is assigned before the door state is parsed. If
                        // DoorState.fromString then throws, lockState keeps its new value,
                        // doorState keeps its old one, and no listener is told.
                        lockState = ProtoLockState.fromString(newLockState);
                        doorState = DoorState.fromString(newDoorState);
                        getLogger().debug("The DoorState and LockState has changed to {}|{}.  Informing Listeners.", doorState, lockState);
                        final ProtoLockState currentStaticLockState = lockState;
                        final DoorState currentStaticDoorState = doorState;
                        for (final AgentListener listener : listeners) {
                            TaskScheduler.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDoorAndLockStateChanged(currentStaticDoorState, currentStaticLockState);
                                }
                            });
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Messages that are not status updates are ignored
        }
    }

    /**
     * Only the Disabled state produces callbacks, with this agent as the argument. Every other
     * transition is ignored. The cached lockState and doorState are not cleared when the
     * connection is disabled.
     */
    @Override
    public synchronized void onConnectionStateChanged(ConnectionState4 oldState, ConnectionState4 newState) {
        // On disabled, just fan out to any remaining listeners.
        switch (newState) {
            case Disabled:
                getLogger().debug("AugustBluetoothAgent for lock {} is now disabled.", this.transport.getLockId());
                for (final AgentListener listener : listeners) {
                    TaskScheduler.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDisconnected(LockBleAgent.this);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks are posted through TaskScheduler.postToMainThread, never called directly. A
     * DOOR_LOCK_STATE push fires only onDoorAndLockStateChanged, not the two single-state methods.
     */
    public interface AgentListener {
        void onDoorAndLockStateChanged(DoorState newDoorState, ProtoLockState newLockState);
        void onDoorStateChanged(DoorState newState);
        void onLockStateChanged(ProtoLockState newState);
        void onDisconnected(LockBleAgent agent);
    }

    /**
     * Queues a GetStatus DOOR_STATE request and returns at once. The reply goes only to callback,
     * matched by StatusMatcher on that status name. The session timeout is lowered to
     * SHORT_TIMEOUT only when the lock supports extended timeout.
     */
    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void requestDoorState(ResponseCallback callback) throws BluetoothException {
        getLogger().debug("Getting Status {}", "DOOR_STATE");
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetStatus(buffer, "DOOR_STATE"));
        PacketMatcher.StatusMatcher responseMatcher = new PacketMatcher.StatusMatcher("DOOR_STATE");
        PeripheralSession session = new PeripheralSession("DOOR_STATE", buffer, ChannelType.DATA_CHANNEL, responseMatcher, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        // The second argument is true here and in the other two state requests, in sendLockAction
        // and in unlockWithKeyCode. Configuration commands pass false.
        this.session.enqueueCommand2(session, true);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void requestLockState(ResponseCallback callback) throws BluetoothException {
        // Identical to requestDoorState apart from the status name and the session label. This
        // session is labelled "GetStatus" rather than with the status name.
        getLogger().debug("Getting Status {}", "LOCK_STATE");
        ByteBuffer commandBuffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetStatus(commandBuffer, "LOCK_STATE"));
        PacketMatcher.StatusMatcher responseMatcher = new PacketMatcher.StatusMatcher("LOCK_STATE");
        PeripheralSession session = new PeripheralSession("GetStatus", commandBuffer, ChannelType.DATA_CHANNEL, responseMatcher, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, true);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void requestDoorLockState(ResponseCallback callback) throws BluetoothException {
        // A single GetStatus request for DOOR_LOCK_STATE, whose payload carries both "lockState"
        // and "doorState" fields, as onPacketReceived reads them.
        getLogger().debug("Getting Status {}", "DOOR_LOCK_STATE");
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetStatus(buffer, "DOOR_LOCK_STATE"));
        PacketMatcher.StatusMatcher responseMatcher = new PacketMatcher.StatusMatcher("DOOR_LOCK_STATE");
        PeripheralSession session = new PeripheralSession("DOOR_LOCK_STATE", buffer, ChannelType.DATA_CHANNEL, responseMatcher, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, true);
    }

    /**
     * Sends an OTA command whose only payload byte is the command's own byte value. It blocks
     * until the reply returns.
     */
    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject sendCommand(JupiterOtaResponseParser.OtaCommand cmd) throws BluetoothException, InterruptedException, IllegalArgumentException {
        if (cmd == null) throw new IllegalArgumentException("Command cannot be null");
        return sendCommandWithPayload(cmd, ByteBuffer.wrap(new byte[]{cmd.getByteValue()}));
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject sendCommandWithPayload(JupiterOtaResponseParser.OtaCommand cmd, ByteBuffer payload) throws BluetoothException, InterruptedException {
        // AnyPacketMatcher is passed for every OTA command, so the blocking call returns with the
        // packet the matcher accepts, whatever its command.
        PacketMatcher matcher = new PacketMatcher.AnyPacketMatcher();
        if (cmd == null) {
            throw new IllegalArgumentException("Command cannot be null");
        }
        if (payload == null) {
            throw new IllegalArgumentException("payload cannot be null");
        }
        // The call blocks for up to LONG_TIMEOUT on the OTA command channel. The JSON reply is
        // returned unparsed for the caller to interpret.
        return session.sendBufferWithTimeout(cmd.toString(), payload, ChannelType.OTA_COMMAND_CHANNEL, false, matcher, PeripheralSession.LONG_TIMEOUT);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject sendOtaData(ByteBuffer data) throws BluetoothException, InterruptedException {
        PacketMatcher matcher = new PacketMatcher.AnyPacketMatcher();
        return session.sendBuffer(JupiterOtaResponseParser.otaSendDataCommand, data, ChannelType.OTA_DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void sendOtaFinish() throws BluetoothException {
        // PreMatchedMatcher and a null callback make FINISH fire-and-forget: the method returns
        // once the command is queued, and no reply is reported.
        PacketMatcher matcher = new PacketMatcher.PreMatchedMatcher();
        JupiterOtaResponseParser.OtaCommand finish = JupiterOtaResponseParser.OtaCommand.FINISH;
        byte[] arr = new byte[]{finish.getByteValue()};
        session.enqueueBufferCommand(finish.toString(), ByteBuffer.wrap(arr), ChannelType.OTA_COMMAND_CHANNEL, false, matcher, null);
    }

    /**
     * Sends a lock, unlock, secure or calibrate command. Before sending, it sets lockState to the
     * matching moving state, so readers see the change in progress at once.
     * OperateLockResponseListener parses the reply into an OperateResult, and the inner callback
     * below turns a success into the final lockState.
     */
    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void sendLockAction(final LockActionType action, final OperateResult.ResultCallback callback) throws BluetoothException {
        byte cmdByte;
        String cmdType;

        ByteBuffer cmdBuffer = AugustLockProtocol.newSmallBuffer();
        switch (action) {
            case SECURE:
                lockState = ProtoLockState.Secureing;
                // SECURE is encoded as a lock command with operation type 4. Its cmdType label is
                // "Lock", the same as LOCK.
                cmdByte = AugustLockProtocol.augLockCmdLockWithOptype(cmdBuffer, (byte) 4);
                cmdType = "Lock";
                break;
            case LOCK:
                lockState = ProtoLockState.Locking;
                cmdByte = AugustLockProtocol.augLockCmdLock(cmdBuffer);
                cmdType = "Lock";
                break;
            case UNLOCK:
                lockState = ProtoLockState.Unlocking;
                cmdByte = AugustLockProtocol.augLockCmdUnlock(cmdBuffer);
                cmdType = "Unlock";
                break;
            case CALIBRATE:
                // Calibration is shown as Unlocking while it runs and becomes Unlocked on success,
                // the same as UNLOCK.
                lockState = ProtoLockState.Unlocking;
                cmdByte = AugustLockProtocol.augLockCmdCalibrateLock(cmdBuffer);
                cmdType = "CalibrateLock";
                break;
            default:
                // An unrecognized action throws here, before anything is queued, and lockState
                // keeps its previous value because every assignment is inside a case.
                throw new IllegalArgumentException(String.format("LockAction %s is not recognized by sendLockAction", action));
        }

        AugustLockProtocol.checkStatus(cmdByte);
        // OperateLockResponseListener gets this agent, the requested action and a wrapper
        // callback. The wrapper updates lockState and then passes the same completedAction and
        // result to the caller's callback.
        OperateLockResponseListener parser = new OperateLockResponseListener(this, action, new OperateResult.ResultCallback() {
            @Override
            public void onResult(LockActionType completedAction, OperateResult result) {
                switch (result.result) {
                    // On FAILED, lockState is not touched, so it keeps the moving value set before
                    // sending, such as Locking.
                    case "FAILED":
                        break;
                    // Both success results map completedAction to its final state: UNLOCK and
                    // CALIBRATE give Unlocked, LOCK gives Locked, SECURE gives Secure. Listeners
                    // are not notified of this change.
                    case "SUCCESS_NEEDS_CALIBRATION":
                        // fall through
                    case "SUCCESS_NO_ISSUES":
                        switch (completedAction) {
                            case UNLOCK:
                                // fall through
                            case CALIBRATE:
                                LockBleAgent.setLockState(LockBleAgent.this, ProtoLockState.Unlocked);
                                break;
                            case LOCK:
                                LockBleAgent.setLockState(LockBleAgent.this, ProtoLockState.Locked);
                                break;
                            case SECURE:
                                LockBleAgent.setLockState(LockBleAgent.this, ProtoLockState.Secure);
                                break;
                            default:
                                getLogger().warn("Unrecognized lockAction {} inside sendLockAction callback", action);
                                break;
                        }
                        break;
                    default:
                        getLogger().warn("Unrecognized lockAction.Result {} inside sendLockAction callback", result);
                        break;
                }
                // Runs after the state update, so a caller reading getLockState inside its
                // callback already sees the final value. A null callback is allowed.
                if (callback != null) callback.onResult(completedAction, result);
            }
        });
        // No PacketMatcher is given; the OperateLockResponseListener is passed to the session in
        // its place.
        session.enqueueCommand2(new PeripheralSession(cmdType, cmdBuffer, ChannelType.DATA_CHANNEL, parser), true);
    }


    /** The door byte of augLockCmdCalibrateMag, coded as CalibrateMagnetometerCommand codes a door state. */
    private static byte magCalByte(DoorState doorState) {
        // A null doorState is never passed here: sendMagCalCommand sends 0 instead, the same byte
        // as INIT.
        switch (doorState) {
            case INIT:
                return 0;
            case CLOSED:
                return 1;
            case AJAR:
                return 2;
            case OPEN:
                return 3;
            default:
                return 4;
        }
    }

    /** The lock byte of augLockCmdCalibrateMag: a state in motion sends the code of the state it moves to. */
    private static byte magCalByte(ProtoLockState lockState) {
        // Any other lock state maps to 0, the same byte sendMagCalCommand sends when lockState is
        // null.
        switch (lockState) {
            case Locking:
            case Locked:
                return 5;
            case Unlocking:
            case Unlocked:
                return 3;
            default:
                return 0;
        }
    }
    /**
     * Builds one calibrate-magnetometer command and queues it. The call is in exactly one of three
     * forms: report positions (door and/or lock given), validate, or reset. The session is
     * returned so the caller can keep hold of it, and the reply goes only to callback, with no
     * matcher supplied.
     */
    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public final PeripheralSession sendMagCalCommand(DoorState doorState, ProtoLockState lockState, boolean isManual, boolean validate, boolean reset, ResponseCallback callback) throws BluetoothException {
        // Validate and reset are mutually exclusive; asking for both fails before any buffer is
        // built.
        if (validate && reset) {
            throw new IllegalArgumentException("Error - cannot validate and reset at the same time");
        }
        // Positions may only be sent in the reporting form. Passing a door or lock state together
        // with validate or reset is rejected.
        if ((validate || reset) && (doorState != null || lockState != null)) {
            throw new IllegalArgumentException("Error - cannot update magnetometer information while committing or resetting");
        }
        getLogger().info("Sending MagCal command with info:\nDoor: {}\nLock: {}\nisManual: {}\nValidate: {}\nReset: {}", doorState, lockState, isManual,
                validate, reset);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        // Worked example: commitMagCal(CLOSED, Locked, true, cb) sends door 1, lock 5, manual flag
        // 1, validate 0, reset 0. resetMagCal sends 0, 0, 3, 0, 1, because isManual false maps to
        // 3, not 0.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdCalibrateMag(buffer,
                doorState != null ? magCalByte(doorState) : (byte) 0, lockState != null ? magCalByte(lockState) : (byte) 0,
                (byte) (isManual ? 1 : 3), (byte) (validate ? 1 : 0), (byte) (reset ? 1 : 0)));
        PeripheralSession session = new PeripheralSession("MagCal", buffer, ChannelType.DATA_CHANNEL, callback);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession resetMagCal(ResponseCallback callback) throws BluetoothException {
        // Reset form: no positions, isManual false and thus byte 3, only the reset flag set.
        return sendMagCalCommand(null, null, false, false, true, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession validateMagCal(ResponseCallback callback) throws BluetoothException {
        // Validate form: no positions, isManual false, only the validate flag set.
        return sendMagCalCommand(null, null, false, true, false, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession commitMagCal(@NonNull DoorState doorState, @NonNull ProtoLockState lockState, boolean cleanup, ResponseCallback callback) throws BluetoothException {
        // The cleanup argument is passed as isManual, so cleanup true sends 1 and false sends 3.
        return sendMagCalCommand(doorState, lockState, cleanup, false, false, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void sendNop() throws BluetoothException {
        getLogger().info("Sending no op");
        ByteBuffer bufNop = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdNop(bufNop));
        PacketMatcher matcher = new PacketMatcher.PreMatchedMatcher();
        session.enqueueBufferCommand("Nop", bufNop, ChannelType.DATA_CHANNEL, false, matcher, null);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getZWaveEnabled(ResponseCallback callback) throws BluetoothException {
        // Asynchronous read of ZWAVE_ENABLED; the raw parameter reply goes to callback.
        return getParameter("ZWAVE_ENABLED", callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public boolean isZWaveEnabled() throws BluetoothException, InterruptedException {
        // Blocking read; only a value of exactly 1 counts as enabled, so 0, 2 or any other number
        // returns false.
        return getParameterValue("ZWAVE_ENABLED") == 1;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession sendZWaveCommand(int zWaveCmd, ResponseCallback callback) throws BluetoothException {
        ByteBuffer cmdBuffer = AugustLockProtocol.newSmallBuffer();
        // The int is narrowed to a byte, so only its low 8 bits are sent; 0x1FF becomes 0xFF.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdZWave(cmdBuffer, (byte) zWaveCmd));
        PeripheralSession session = new PeripheralSession("ZWaveCmd", cmdBuffer, ChannelType.DATA_CHANNEL, callback);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject getZWaveResponse(int zWaveCmd) throws BluetoothException, InterruptedException {
        ByteBuffer cmdBuffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus((AugustLockProtocol.augLockCmdZWave(cmdBuffer, (byte) zWaveCmd)));
        // Blocks through sendBufferDefault. It returns only the "payload" object, and a reply
        // without one becomes BluetoothMessagingException.
        JSONObject response = session.sendBufferDefault("ZWaveCmd", cmdBuffer, ChannelType.DATA_CHANNEL, false);
        try {
            return response.getJSONObject("payload");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getParameter(String param, ResponseCallback callback) throws BluetoothException {
        getLogger().debug("Getting parameter {}", param);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetParameter(buffer, param));
        PeripheralSession session = new PeripheralSession("GetParameter", buffer, ChannelType.DATA_CHANNEL, new PacketMatcher.ParameterMatcher(param), callback);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public int getParameterValue(String param) throws BluetoothException, InterruptedException {
        getLogger().debug("Getting parameter {}", param);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetParameter(buffer, param));
        JSONObject responseJSON = session.sendBuffer("GetParameter", buffer, ChannelType.DATA_CHANNEL, false, new PacketMatcher.ParameterMatcher(param));
        try {
            String responseParam = responseJSON.getJSONObject("payload").getString("param");
            // A reply naming a different parameter is turned into BluetoothMessagingException
            // rather than returning a value that belongs to another setting.
            if (param.equals(responseParam)) {
                return responseJSON.getJSONObject("payload").getInt("value");
            }
            throw new BluetoothMessagingException("Got response for param = '%s' in response to command to get param '%s'", responseParam, param);
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void setParameterAndVerify(String param, int val) throws BluetoothException, InterruptedException {
        getLogger().debug("Setting parameter {}", param);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetParameter(buffer, param, val));
        JSONObject responseJSON = session.sendBuffer("SetParameter", buffer, ChannelType.DATA_CHANNEL, false, new PacketMatcher.ParameterMatcher(param));
        try {
            int receivedVal = responseJSON.getJSONObject("payload").getInt("value");
            if (val != receivedVal) {
                // Example: setting a parameter to 1 when the reply holds 0 reports "0x1" and "0x0"
                // in the message.
                throw new BluetoothMessagingException("Tried to set parameter %s to be 0x%X, but response indicates value 0x%X", param, val, receivedVal);
            }
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setParameter(String paramName, int value, ResponseCallback callback) throws BluetoothException {
        getLogger().debug("Setting parameter {}", paramName);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetParameter(buffer, paramName, value));
        PeripheralSession session = new PeripheralSession("SetParameter", buffer, ChannelType.DATA_CHANNEL,
                new PacketMatcher.ParameterMatcher(paramName), callback);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    /**
     * Makes sure the lock advertises for HomeKit (EuropaFirmwareUpdateTask calls it before a
     * firmware install): HOMEKIT_ADVT_ENABLED is read and, when off, set to 1 and verified; the
     * counterpart of disableHomeKitAdvertisingIfUnpaired below, over the same parameter.
     */
    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void ensureHomekitAdvertising() throws BluetoothException, InterruptedException {
        // Any nonzero reading, not only 1, is treated as already enabled and leaves the parameter
        // alone.
        if (getParameterValue("HOMEKIT_ADVT_ENABLED") == 0) {
            setParameterAndVerify("HOMEKIT_ADVT_ENABLED", 1);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void disableHomeKitAdvertisingIfUnpaired() throws BluetoothException, InterruptedException {
        // Only a pairing state of exactly 0 turns advertising off. Each of the two steps blocks,
        // and an exception from the read means nothing is written.
        if (getParameterValue("HOMEKIT_PAIRING_STATE") == 0) {
            setParameterAndVerify("HOMEKIT_ADVT_ENABLED", 0);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession requestStatus(String status, ResponseCallback callback) throws BluetoothException {
        getLogger().debug("Getting status {}", status);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetStatus(buffer, status));

        PacketMatcher.StatusMatcher matcher = new PacketMatcher.StatusMatcher(status);
        PeripheralSession session = new PeripheralSession("GetStatus", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public Object getStatusValue(String status) throws BluetoothException, InterruptedException {
        getLogger().debug("Getting status {}", status);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetStatus(buffer, status));

        PacketMatcher.StatusMatcher matcher = new PacketMatcher.StatusMatcher(status);
        JSONObject responseJSON = session.sendBuffer("GetStatus", buffer, ChannelType.DATA_CHANNEL, false, matcher);
        try {
            String responseStatus = responseJSON.getJSONObject("payload").getString("status");
            if (status.equals(responseStatus)) {
                return responseJSON.getJSONObject("payload").get("value");
            }
            throw new BluetoothMessagingException("Got response for status = '%s' in response to command to get status '%s'", responseStatus, status);
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject getLog() throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdGetLog(buffer));
        PacketMatcher matcher = new PacketMatcher.CommandMatcher("GetLog");
        return session.sendBuffer("GetLog", buffer, ChannelType.DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject sendWifiReset() throws BluetoothException, JSONException, InterruptedException {
        getLogger().info("Sending wifi reset");
        ByteBuffer bufWifiReset = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdWifiReset(bufWifiReset));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("FactoryReset");
        matcher.setAcceptAck(true);
        return session.sendBuffer("FactoryReset", bufWifiReset, ChannelType.DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject setupWifi(String ssid, String password) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newLargeBuffer();
        // String.getBytes() uses the platform default charset, so the byte length of a non-ASCII
        // SSID or password can exceed its character count.
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        // One extra byte beyond the text. A direct buffer starts zero-filled, so that last byte
        // stays 0 after put.
        ByteBuffer ssidBuffer = ByteBuffer.allocateDirect(ssidBytes.length + 1);
        ByteBuffer passwordBuffer = ByteBuffer.allocateDirect(passwordBytes.length + 1);
        List<ByteBuffer> packets = new ArrayList<>();
        ssidBuffer.put(ssidBytes);
        passwordBuffer.put(passwordBytes);
        // The security byte is 0 when the password is null or empty and 4 otherwise; the last
        // three bytes are always 0.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockWifiSetupParams(buffer, ssidBuffer, passwordBuffer,
                TextUtils.isEmpty(password) ? (byte) 0 : (byte) 4, (byte) 0, (byte) 0, (byte) 0));
        // The encoded parameters are read as exactly 108 bytes, nine chunks of 12. If fewer remain
        // in buffer, ByteBuffer.get throws BufferUnderflowException.
        byte[] params = new byte[108];
        buffer.get(params);
        byte[] packetBytes = new byte[18];
        ByteBuffer chunkBuffer = ByteBuffer.allocateDirect(12);
        ByteBuffer packetBuffer = ByteBuffer.allocateDirect(18);
        int offset = 0;
        // The parameters go out as nine 12-byte chunks, each tagged with the number of chunks still to follow
        for (int i = 0; i <= 8; i++) {
            // flip sets the limit to the 12 bytes just written and the position to 0, so
            // augLockCmdWiFiSetup reads exactly this chunk.
            chunkBuffer.put(params, offset, 12);
            ((Buffer) chunkBuffer).flip();
            offset += 12;
            // The tag counts down: the first chunk goes out as 8 and the ninth as 0, so the lock
            // can tell which packet is last.
            AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdWiFiSetup(packetBuffer, (byte) (8 - i), chunkBuffer));
            packetBuffer.get(packetBytes);
            // Each packet is copied into its own heap buffer because chunkBuffer and packetBuffer
            // are cleared and reused on the next pass.
            ByteBuffer packet = ByteBuffer.allocate(18);
            packet.put(packetBytes);
            packets.add(packet);
            ((Buffer) chunkBuffer).clear();
            ((Buffer) packetBuffer).clear();
        }
        // Packets 0 to 7 are queued without waiting. The last packet is held back so it can use a
        // matcher that waits for the final Response.
        for (int i = 0; i < packets.size() - 1; i++) {
            // Matches only an Acknowledge whose command is WifiSetupParamSent, setting the matched
            // flag inherited from CommandMatcher.
            PacketMatcher.CommandMatcher ackMatcher = new PacketMatcher.CommandMatcher("WifiSetupParamSent") {
                @Override
                public void matchPacket(JSONObject response) throws JSONException {
                    if (response != null) {
                        JSONObject header = response.getJSONObject("header");
                        String magic = header.getString("magic");
                        String command = header.getString("command");
                        if ("Acknowledge".equals(magic) && "WifiSetupParamSent".equals(command)) {
                            matched = true;
                        }
                    }
                }
            };
            // Errors on these packets are only logged. A lost acknowledgement shows up as the
            // final packet's failure or timeout.
            ResponseCallback ackCallback = (response, e) -> {
                if (e != null) {
                    LOG.warn("Received Exception for response. No need to do anything we will reach timeout and handle accordingly.");
                }
            };
            PeripheralSession packetSession = new PeripheralSession("WifiSetupParamSent", packets.get(i), ChannelType.DATA_CHANNEL, ackMatcher, ackCallback);
            session.enqueueCommand2(packetSession, false);
        }
        // The latch reaches zero either when the Response is matched or when the last packet
        // reports an error, whichever comes first.
        final CountDownLatch responseLatch = new CountDownLatch(1);
        final AtomicReference<JSONObject> responseRef = new AtomicReference<>();
        // Matches only a Response for WifiSetupParamSent. The packet is saved before the latch is
        // released, so the waiting thread finds it set.
        PacketMatcher.CommandMatcher responseMatcher = new PacketMatcher.CommandMatcher("WifiSetupParamSent") {
            @Override
            public void matchPacket(JSONObject response) throws JSONException {
                if (response != null) {
                    JSONObject header = response.getJSONObject("header");
                    String magic = header.getString("magic");
                    String command = header.getString("command");
                    if ("Response".equals(magic) && "WifiSetupParamSent".equals(command)) {
                        matched = true;
                        responseRef.set(response);
                        responseLatch.countDown();
                    }
                }
            }
        };
        // An error on the last packet releases the wait early. responseRef is then still null, and
        // the method throws.
        ResponseCallback lastCallback = (response, e) -> {
            if (e != null) {
                responseLatch.countDown();
            }
        };
        PeripheralSession lastSession = new PeripheralSession("WifiSetupParamSent", packets.get(packets.size() - 1), ChannelType.DATA_CHANNEL, responseMatcher, lastCallback);
        lastSession.setTimeout(wifiSetupTimeoutMillis);
        session.enqueueCommand2(lastSession, false);
        // The result of await is not checked. Whether it timed out or not, the outcome is judged
        // only by whether responseRef was filled.
        responseLatch.await(60L, TimeUnit.SECONDS);
        if (responseRef.get() == null) {
            throw new BluetoothException("Exception for last packet");
        }
        return responseRef.get();
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public String setupWifiWithoutResponse(String ssid, String password) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newLargeBuffer();
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        ByteBuffer ssidBuffer = ByteBuffer.allocateDirect(ssidBytes.length + 1);
        ByteBuffer passwordBuffer = ByteBuffer.allocateDirect(passwordBytes.length + 1);
        List<ByteBuffer> packets = new ArrayList<>();
        ssidBuffer.put(ssidBytes);
        passwordBuffer.put(passwordBytes);
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockWifiSetupParams(buffer, ssidBuffer, passwordBuffer,
                TextUtils.isEmpty(password) ? (byte) 0 : (byte) 4, (byte) 0, (byte) 0, (byte) 0));
        byte[] params = new byte[108];
        buffer.get(params);
        byte[] packetBytes = new byte[18];
        ByteBuffer chunkBuffer = ByteBuffer.allocateDirect(12);
        ByteBuffer packetBuffer = ByteBuffer.allocateDirect(18);
        int offset = 0;
        // The parameters go out as nine 12-byte chunks, each tagged with the number of chunks still to follow
        for (int i = 0; i <= 8; i++) {
            chunkBuffer.put(params, offset, 12);
            ((Buffer) chunkBuffer).flip();
            offset += 12;
            AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdWiFiSetup(packetBuffer, (byte) (8 - i), chunkBuffer));
            packetBuffer.get(packetBytes);
            ByteBuffer packet = ByteBuffer.allocate(18);
            packet.put(packetBytes);
            packets.add(packet);
            ((Buffer) chunkBuffer).clear();
            ((Buffer) packetBuffer).clear();
        }
        for (int i = 0; i < packets.size(); i++) {
            PacketMatcher.CommandMatcher ackMatcher = new PacketMatcher.CommandMatcher("WifiSetupParamSent") {
                @Override
                public void matchPacket(JSONObject response) throws JSONException {
                    // This matcher accepts any packet whose magic is Acknowledge, without checking
                    // the command name that the setupWifi matcher checks.
                    if (response != null && "Acknowledge".equals(response.getJSONObject("header").getString("magic"))) {
                        matched = true;
                    }
                }
            };
            ResponseCallback ackCallback = (response, e) -> {
                if (e != null) {
                    LOG.warn("Received Exception for response. No need to do anything we will reach timeout and handle accordingly.");
                }
            };
            PeripheralSession packetSession = new PeripheralSession("WifiSetupParamSent", packets.get(i), ChannelType.DATA_CHANNEL, ackMatcher, ackCallback);
            session.enqueueCommand2(packetSession, false);
        }
        // The returned string is fixed and does not reflect how the lock handled the packets;
        // failures after queuing are only logged.
        return "COMM_SUCCESS";
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void setRtc(long millis) throws BluetoothException, InterruptedException {
        ByteBuffer bufSetSrtc = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetRTC(bufSetSrtc, millis));
        PacketMatcher matcher = new PacketMatcher.CommandMatcher("SetRTC");
        ((PacketMatcher.CommandMatcher) matcher).setAcceptAck(true);
        session.sendBuffer("SetRTC", bufSetSrtc, ChannelType.DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void getExtModuleStatus(ResponseCallback callback) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockExtModuleCommand(buffer, (byte) 0));
        PacketMatcher matcher = new PacketMatcher.CommandMatcher("ExtModuleStatus");
        PeripheralSession session = new PeripheralSession("ExtModuleStatus", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        this.session.enqueueCommand2(session, false);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void enterModuleEnrollmentMode(ResponseCallback callback) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        // Subcommand 1 is queued under the same ExtModuleStatus label. PreMatchedMatcher means the
        // callback is not waiting for a specific reply.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockExtModuleCommand(buffer, (byte) 1));
        PacketMatcher matcher = new PacketMatcher.PreMatchedMatcher();
        getLogger().info("Send Ble command to put module in EnrollmentMode");
        session.enqueueBufferCommand("ExtModuleStatus", buffer, ChannelType.DATA_CHANNEL, false, matcher, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void exitModuleEnrollmentMode() throws BluetoothException, InterruptedException, SecurityException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        // Subcommand 2, fire-and-forget: no callback is given.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockExtModuleCommand(buffer, (byte) 2));
        PacketMatcher matcher = new PacketMatcher.PreMatchedMatcher();
        getLogger().info("Send Ble command to put module in UnEnrollmentMode");
        session.enqueueBufferCommand("ExtModuleStatus", buffer, ChannelType.DATA_CHANNEL, false, matcher, null);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void getExtModuleSerial(ResponseCallback callback) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockExtModuleSerial(buffer));
        PacketMatcher matcher = new PacketMatcher.CommandMatcher("ExtModuleSerial");
        PeripheralSession session = new PeripheralSession("ExtModuleSerial", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        this.session.enqueueCommand2(session, false);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject setTimeZoneOffsets(byte offset1, byte offset2, byte offset3, long startDay1, long startDay2) throws BluetoothException, InterruptedException {
        getLogger().info("Setting Timezone Offsets {} {} {} {} {}", offset1, offset2, offset3, startDay1, startDay2);
        ByteBuffer bufTimeZone = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetTimeZone(bufTimeZone, offset1, offset2, offset3, startDay1, startDay2));
        JSONObject response = session.sendBuffer("TimeZone_Info", bufTimeZone, ChannelType.DATA_CHANNEL, false, new PacketMatcher.CommandMatcher("TimeZone_Info"));
        try {
            return response.getJSONObject("payload");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void factoryReset(int mode, ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockFactoryReset(buffer, (byte) mode));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("FactoryReset");
        matcher.setAcceptAck(true);
        PeripheralSession session = new PeripheralSession("FactoryReset", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        session.setTimeout(resetTimeoutMillis);
        this.session.enqueueCommand2(session, false);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject getUnityLockFwVersions() throws BluetoothException, InterruptedException {
        getLogger().debug("Getting status {}", "UnityLockFWVersions");
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockGetUnityLockFWVersions(buffer));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("UnityLockFWVersions");
        JSONObject responseJSON = session.sendBuffer("UnityLockFWVersions", buffer, ChannelType.DATA_CHANNEL, false, matcher);
        try {
            return responseJSON.getJSONObject("payload").getJSONObject("unityLockFWVersions");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public JSONObject getUnityHostInfo() throws BluetoothException, InterruptedException {
        getLogger().debug("Getting status {}", "UnityHostLockInfo");
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockGetUnityHostLockInfo(buffer));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("UnityHostLockInfo");
        JSONObject responseJSON = session.sendBuffer("UnityHostLockInfo", buffer, ChannelType.DATA_CHANNEL, false, matcher);
        try {
            return responseJSON.getJSONObject("payload").getJSONObject("unityHostInfo");
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getUnityHostLockInfo(ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockGetUnityHostLockInfo(buffer));
        PeripheralSession session = new PeripheralSession("UnityHostLockInfo", buffer, ChannelType.DATA_CHANNEL, callback);
        session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getUnityKeyCode(@IntRange(from = 1L, to = 65535L) int unityId, ResponseCallback callback) throws BluetoothException {
        getLogger().debug("Getting status {}", "UnityGetKeyCode");
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockGetUnityKeyCode(buffer, unityId));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("UnityGetKeyCode");
        PeripheralSession session = new PeripheralSession("UnityGetKeyCode", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setUnityParameters(@Size(min = 1, max = 4) Map<DeviceParameter, Short> parameterMap, ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();

        // Both buffers hold one byte per entry, so an empty map gives zero-length buffers and a
        // count of 0.
        ByteBuffer paramIDs = ByteBuffer.allocateDirect(parameterMap.size());
        ByteBuffer paramVals = ByteBuffer.allocateDirect(parameterMap.size());

        for (Map.Entry<DeviceParameter, Short> entry : parameterMap.entrySet()) {
            paramIDs.put(entry.getKey().getLockCommKey());
            // IDs and values are written in the same pass, so they stay aligned in the map's
            // iteration order. Each Short is narrowed to its low byte: 300 is sent as 44.
            paramVals.put(entry.getValue().byteValue());
        }

        // Changing the handing uses the longer timeout
        long timeout = (parameterMap.containsKey(DeviceParameter.HANDING_LOCK)) ? PeripheralSession.MEDIUM_TIMEOUT : PeripheralSession.SHORT_TIMEOUT;

        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockSetUnityParameters(buffer, paramIDs, paramVals, (byte) parameterMap.size()));
        PeripheralSession session = new PeripheralSession("SetUnity", buffer, ChannelType.DATA_CHANNEL, callback);
        session.setTimeout(timeout);
        this.session.enqueueCommand2(session, false);

        return session;
    }


    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void unityHostFactoryReset(ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockUnityHostFactoryReset(buffer));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("UnityHostFactoryReset");
        matcher.setAcceptAck(true);
        PeripheralSession session = new PeripheralSession("UnityHostFactoryReset", buffer, ChannelType.DATA_CHANNEL, matcher, callback);
        session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        this.session.enqueueCommand2(session, false);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void clearIoConfig(int port, int keepInputRange) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdClearIOConfig(buffer, port, keepInputRange));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("ClearIOConfig");
        matcher.setAcceptAck(true);
        session.sendBuffer("ClearIOConfig", buffer, ChannelType.DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void setOutputConfig(int relayPort, int threshold, int inactiveTime) throws BluetoothException, InterruptedException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetOutputConfig(buffer, relayPort, threshold, inactiveTime));
        PacketMatcher.CommandMatcher matcher = new PacketMatcher.CommandMatcher("SetOutputConfig");
        matcher.setAcceptAck(true);
        session.sendBuffer("SetOutputConfig", buffer, ChannelType.DATA_CHANNEL, false, matcher);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession unlockWithKeyCode(String keyCode, ResponseCallback callback) throws BluetoothException {
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdUnlockKey(buffer, keyCodeBuffer));
        // Uses the queue's default-session helper and returns its session. The flag passed is
        // true, as for the other lock operations.
        return session.enqueueBufferCommandDefault("KeyCode_Unlock", buffer, ChannelType.DATA_CHANNEL, true, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setKeyCode(String keyCode, ResponseCallback callback) throws BluetoothException {
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetKeypadKey(buffer, keyCodeBuffer));
        PeripheralSession session = new PeripheralSession("KeyCode_Set", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setKeyCodeTwoByteSlot(String keyCode, int slot, ResponseCallback callback) throws BluetoothException {
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetKeypadKeySlotTwobytes(buffer, keyCodeBuffer, slot, (byte) 0));
        PeripheralSession session = new PeripheralSession("KeyCode_Set", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession commitKeyCode(String keyCode, int slot, ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdCommitKeypad(buffer, keyCodeBuffer, slot));
        PeripheralSession session = new PeripheralSession("KeyCode_Commit", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession commitKeyCodeTwoByteSlot(String keyCode, int slot, ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdCommitKeypadSlotTwobytes(buffer, keyCodeBuffer, slot, (byte) 0));
        PeripheralSession session = new PeripheralSession("KeyCode_Commit", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession clearKeyCode(String keyCode, int slot, ResponseCallback callback) throws BluetoothException {
        ByteBuffer keyCodeBuffer = ByteBuffer.allocateDirect(7);
        keyCodeBuffer.put(keycodeToBytes(keyCode));
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdClearKeypadKey(buffer, keyCodeBuffer, slot));
        PeripheralSession session = new PeripheralSession("KeyCode_Clear", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession clearAllKeyCodes(ResponseCallback callback) throws BluetoothException {
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdClearAllKeypadKeys(buffer));
        PeripheralSession session = new PeripheralSession("KeyCode_ClearAll", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setKeyCodeSchedule(int slot, int startTime, int endTime, ResponseCallback callback) throws BluetoothException {
        if (endTime < startTime) {
            throw new IllegalArgumentException("end time occurs before start time");
        }
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSetKeypadSchedule(buffer, (byte) slot, startTime, endTime));
        PeripheralSession session = new PeripheralSession("KeyCode_Access", buffer, ChannelType.DATA_CHANNEL, callback);
        if (supportsExtendedTimeout) {
            session.setTimeout(PeripheralSession.SHORT_TIMEOUT);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setCredentialSchedule(int slot, int scheduleType, int startTime, int endTime, ResponseCallback callback) throws BluetoothException {
        // Negative slots are refused, but values above 255 are narrowed to a byte below, so 256
        // becomes 0.
        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for set credential's schedule", slot));
        }
        if (endTime < startTime) {
            throw new IllegalArgumentException("end time occurs before start time");
        }
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        // The second byte is always -1, which is 0xFF. This schedule uses MEDIUM_TIMEOUT
        // regardless of extended-timeout support.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augSetAccessSchedule(buffer, (byte) slot, (byte) -1, (byte) scheduleType, startTime, endTime));
        PeripheralSession session = new PeripheralSession("KeyCode_Access", buffer, ChannelType.DATA_CHANNEL, callback);
        session.setTimeout(PeripheralSession.MEDIUM_TIMEOUT);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setMasterCodeSchedule(int slot, int scheduleType, int startTime, int endTime, ResponseCallback callback) throws BluetoothException {
        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for set MasterCode's schedule", slot));
        }
        if (endTime < startTime) {
            throw new IllegalArgumentException("end time occurs before start time");
        }
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augSetAccessScheduleSlotTwobytes(buffer, (byte) slot, (byte) 0, (byte) scheduleType,
                startTime, endTime));
        PeripheralSession session = new PeripheralSession("KeyCode_Access", buffer, ChannelType.DATA_CHANNEL, callback);
        session.setTimeout(PeripheralSession.MEDIUM_TIMEOUT);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession deleteCredential(int credentialType, int slot, ResponseCallback callback) throws BluetoothException {
        if (slot < 0) {
            throw new IllegalArgumentException(String.format("slot value %d, slot < 0 is illegal argument for unregister credential", slot));
        }
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockRemoveCredential(buffer, (byte) slot, (byte) credentialType));
        PeripheralSession session = new PeripheralSession("DeleteCredentialCommand", buffer, ChannelType.DATA_CHANNEL, callback);
        session.setTimeout(defaultTimeoutMillis);
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void updateHandshakeKey(byte[] newKey, int whichKey) throws BluetoothException, InterruptedException {
        if (newKey == null) throw new IllegalArgumentException("handshakeKey cannot be null");
        if (newKey.length != 16) throw new IllegalArgumentException(String.format("handshakeKey is only %d bytes. It should be %d bytes", newKey.length, 16));
        if (whichKey < 0 || whichKey > 511) throw new IllegalArgumentException(String.format("Handshake key index %d is outside of the permissible range [0,%d]", whichKey, 511));

        // Only AugustEncryption.keyHash of the key is logged, never the key bytes.
        getLogger().debug("Updating handshake key at index {} to be {}", whichKey, AugustEncryption.keyHash(newKey));

        ByteBuffer newKeyBuffer = ByteBuffer.allocateDirect(16);
        newKeyBuffer.put(newKey);

        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        // The same command buffer is rewritten by each of the three encoding calls, and each reply
        // is checked before the next write.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityWriteUpperHandshakeKeyBytes(buffer, newKeyBuffer));
        JSONObject response = session.sendBuffer("SEC_WRITE_HK_UPPER_BYTES", buffer, ChannelType.SECURITY_CHANNEL, false, new PacketMatcher.AnyPacketMatcher());
        try {
            // The command name is read from the top level of the reply, not from a "header" object
            // as the data-channel replies use.
            String command = response.getString("command");
            if (!command.equals("SEC_RESPONSE_HK_UPPER_BYTES")) {
                throw new BluetoothMessagingException("Got response {} to command SEC_WRITE_HK_UPPER_BYTES", command);
            }
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }

        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityWriteLowerHandshakeKeyBytes(buffer, newKeyBuffer));
        response = session.sendBuffer("SEC_WRITE_HK_LOWER_BYTES", buffer, ChannelType.SECURITY_CHANNEL, false, new PacketMatcher.AnyPacketMatcher());
        try {
            String command = response.getString("command");
            if (!command.equals("SEC_RESPONSE_HK_LOWER_BYTES")) {
                throw new BluetoothMessagingException("Got response {} to command SEC_WRITE_HK_LOWER_BYTES", command);
            }
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }

        // Commit is the only step that carries the key index; the two earlier steps send only key
        // bytes.
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityCommitHandshakeKey(buffer, newKeyBuffer, whichKey));
        response = session.sendBuffer("SEC_COMMIT_HK_BYTES", buffer, ChannelType.SECURITY_CHANNEL, false, new PacketMatcher.AnyPacketMatcher());
        try {
            String command = response.getString("command");
            if (!command.equals("SEC_RESPONSE_HK_COMMIT_BYTES")) {
                throw new BluetoothMessagingException("Got response {} to command SEC_COMMIT_HK_BYTES", command);
            }
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public void deleteHandshakeKey(int whichKey) throws BluetoothException, InterruptedException {
        // Index 0 is refused outright, and the range check below then limits deletion to 1 through
        // 511.
        if (whichKey == 0) {
            throw new IllegalArgumentException(
                    "Deleting handshake key at index 0 is not allowed. Without this key, " +
                            "there is a risk that nobody would be able to connect to the lock"
            );
        }
        if (whichKey < 0 || whichKey > 511) {
            throw new IllegalArgumentException(String.format("Handshake key index %d is outside of the permissible range [0,%d]", whichKey, 511));
        }

        getLogger().debug("Deleting handshake key at index {}", whichKey);
        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityDeleteHandshakeKey(buffer, whichKey));
        PacketMatcher matcher = new PacketMatcher.AnyPacketMatcher();
        // Blocks for the reply and accepts only SEC_RESPONSE_HK_BLANK_BYTES as success.
        JSONObject response = session.sendBuffer("SEC_HK_BLANK_BYTES", buffer, ChannelType.SECURITY_CHANNEL, false, matcher);
        try {
            String command = response.getString("command");
            if (!command.equals("SEC_RESPONSE_HK_BLANK_BYTES")) {
                throw new BluetoothMessagingException("Got response %s to command SEC_HK_BLANK_BYTES", command);
            }
        } catch (JSONException e) {
            throw new BluetoothMessagingException(e);
        }
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession enterCredentialLearnMode(int index, int mode, int credentialType, @Nullable String code, ResponseCallback callback) throws BluetoothException {
        if (index < 0) throw new IllegalArgumentException(
            String.format("slot value %d, slot < 0 is illegal argument for register credential", index)
        );

        if ((credentialType == 1) && (code == null)) {
            throw new IllegalArgumentException("if register type is CREDENTIAL_TYPE_REG_WITH_CODE ,code can not be null ");
        }

        // Setting code to null makes credentialCodeToBytes return eight 0xFF bytes, so a code
        // given with type 0 never reaches the lock.
        if ((credentialType == 0) && (code != null)) {
            // A code is not sent when registering without one
            code = null;
        }

        ByteBuffer codeBuffer = ByteBuffer.allocateDirect(8);
        // A non-null code of the wrong length or with a non-digit throws IllegalArgumentException
        // here, before anything is queued.
        codeBuffer.put(credentialCodeToBytes(code));

        ByteBuffer buffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockEnterCredentialLearnMode(buffer, (byte) index, (byte) mode, (byte) credentialType, codeBuffer));

        PeripheralSession session = new PeripheralSession("EnterCredentialLearnMode", buffer, ChannelType.DATA_CHANNEL, callback);
        // Mode 1 gets the ninety-second timeout and is marked initialized. Any other mode gets
        // thirty seconds.
        if (mode == 1) {
            session.setTimeout(learnModeTimeoutMillis);
            session.setInitialized(true);
        } else {
            session.setTimeout(defaultTimeoutMillis);
        }
        this.session.enqueueCommand2(session, false);
        return session;
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession setAutoLockDuration(int durationSeconds, boolean shouldInstantLock, ResponseCallback callback) throws BluetoothException {
        if (durationSeconds < 0 || durationSeconds > 65535) {
            throw new IllegalArgumentException(
                    String.format(
                            "Auto-Lock duration autoLockSeconds = %d is not allowed. "
                                    + "Legal values are 0 (don't lock the door) to 65536 seconds",
                            durationSeconds));
        }

        getLogger().debug("Setting Auto-Lock durations to be: autoLockSeconds = {}, shouldInstantLock = {}",
                durationSeconds,
                shouldInstantLock);
        // Duration in the lower 16 bits; the upper 16 bits stay clear for instant lock
        int autoLockFormatted = (durationSeconds) | ((shouldInstantLock ? 0 : durationSeconds) << 16);
        // Worked example: 30 seconds without instant lock gives 30 | (30 << 16) = 0x001E001E,
        // while with instant lock it gives 0x0000001E. A duration of 0 gives 0 either way, which
        // getAutoLockSettings reads as disabled.
        return setParameter("RELOCK_SEC", autoLockFormatted, callback);
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getAutoLockSettings(final ResponseCallback callback) throws BluetoothException {
        return getParameter("RELOCK_SEC", new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, BluetoothException e) {
                if (response != null) {
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        int val = payload.getInt("value");

                        int durationSeconds;
                        boolean shouldInstantLock;
                        // A raw value of 0 always means auto-lock off with instant lock off;
                        // capabilities are not consulted.
                        if (val == 0) {
                            durationSeconds = 0;
                            shouldInstantLock = false; // By default instant lock should be turned off when we disable autolock
                        } else {
                            // The JSONException thrown here is caught below, so the caller
                            // receives a null response and a BluetoothMessagingException.
                            if (getCapabilities(LockBleAgent.this) == null) {
                                getLogger().warn("bluetoothCapabilities can only be null for AlarmHub Bluetooth agent which does not support this method.");
                                throw new JSONException("Trying to send wrong command for AlarmHub");
                            }
                            // Example: 0x001E001E has upper bits set, so instant is false;
                            // 0x0000001E has none, so instant is true, but only on locks that
                            // support instant auto-lock.
                            if (getCapabilities(LockBleAgent.this).supportsInstantAutoLock()) {
                                // Instant locking is enabled when the upper 16 bits of the value are all clear
                                shouldInstantLock = (val & 0xFFFF0000) == 0;
                            } else {
                                shouldInstantLock = false;
                            }
                            // Mask off bottom 16 bits
                            durationSeconds = val & 0x0000FFFF;
                        }
                        getLogger().debug("Got Autolock Settings: delay = {}, instantAutoLock = {}", durationSeconds, shouldInstantLock);
                        payload.put("secondsAfterUnlock", durationSeconds);
                        payload.put("instantEnabled", shouldInstantLock);

                        // The original error argument is passed along with the enriched response,
                        // so a reply carrying both is forwarded unchanged apart from the two added
                        // fields.
                        callback.onResponse(response, e);
                    } catch (JSONException ex) {
                        callback.onResponse(null, new BluetoothMessagingException("JSONException when parsing Auto-Lock response", ex));
                    }
                } else {
                    // With no response, the caller's callback gets null and the error exactly as
                    // received.
                    callback.onResponse(response, e);
                }
            }
        });
    }

    @RequiresPermission(allOf = "android.permission.BLUETOOTH_CONNECT")
    public PeripheralSession getUnityParameters(@Size(min = 1, max = 4) Set<DeviceParameter> parameters, ResponseCallback callback) throws BluetoothException {
        ByteBuffer bluetoothBuffer = AugustLockProtocol.newSmallBuffer();
        ByteBuffer parameterBuffer = ByteBuffer.allocateDirect(parameters.size());

        for (DeviceParameter parameter : parameters) {
            parameterBuffer.put(parameter.getLockCommKey());
        }

        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockGetUnityParameters(bluetoothBuffer, parameterBuffer, (byte) parameters.size()));

        PeripheralSession session = new PeripheralSession("GetUnity", bluetoothBuffer, ChannelType.DATA_CHANNEL, callback);
        // SHORT_TIMEOUT applies to every read, unlike setUnityParameters, which lengthens the
        // timeout for HANDING_LOCK.
        session.setTimeout(PeripheralSession.SHORT_TIMEOUT);

        this.session.enqueueCommand2(session, false);
        return session;
    }
}
