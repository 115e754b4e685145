/*
 * Drives one session with a lock over GATT characteristics, with at most one command in flight and
 * the rest waiting in transmitQueue. queueCommand sends at once in a ReadyToSend state and queues
 * otherwise; transmitCommand encrypts the packet for its channel, arms a timeout, writes it and
 * moves connectionState to the matching waiting state. onCharacteristicChanged maps the
 * characteristic back to a channel, decrypts and parses the packet, and feeds it to the active
 * command's matcher. Once the matcher is satisfied, it finishes the command, returns to a
 * ReadyToSend state and, in the authorized states, pulls the next queued command. A timeout or a
 * dropped link reported by AugustBluetoothManager fails commands through finishPendingCommand
 * instead. pendingCommand, pendingTimeoutTask, transmitQueue and connectionState are shared and
 * are changed under this object's monitor, while listeners hear of state changes and packets
 * through TaskExecutor.post.
 */
package com.tallevo.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

import unnamed.HexUtils;
import org.json.JSONObject;
import unnamed.Logger2;
import unnamed.LoggerFactory4;
import unnamed.OtaPacketParser;
import unnamed.TaskExecutor;

public class BluetoothConnection implements AugustBluetoothManager.StateListener {
    public static final Logger2 LOG = LoggerFactory4.getLogger(BluetoothConnection.class);

    public enum ConnectionState {
        /**
         * We are not connected to the GATT
         */
        Disabled,
        /**
         * We're connected to the GATT, but not authorized yet.  No communication yet.
         */
        Authorizing_ReadyToSend,
        /**
         * We're authorizing.  A packet has been sent, and we're waiting for the response.
         */
        Authorizing_WaitingForResponse,
        /**
         * We're connected to the GATT and authorized.  No communication yet.
         */
        Authorized_ReadyToSend,
        /**
         * We're authorized.  A packet has been sent to the lock; we're waiting for the data response packet
         */
        Authorized_WaitingForDataResponse,
        /**
         * We're authorized.  A packet has been sent to the lock; we're waiting for the security handshake response packet
         */
        Authorized_WaitingForSecurityResponse,
        /**
         * Entered after transmitting an OTA command or data packet that expects a reply. In this
         * state only packets from the two OTA characteristics are offered to the pending command's
         * matcher, and they are parsed without decryption by OtaPacketParser.
         */
        Authorized_WaitingForJupiterOTAResponse,
        /**
         * Something happened that will cause our connection to close soon. Don't send anything new.
         */
        Disconnecting,
    }

    /**
     * Both callbacks are delivered through TaskExecutor.post rather than called inline from the
     * synchronized code that triggers them.
     */
    public interface ConnectionListener {
        void onConnectionStateChanged(ConnectionState oldState, ConnectionState newState);

        /**
         * A packet was received; the packet's data is fully parsed and available as the argument
         */
        void onPacketReceived(JSONObject dataReceived);
    }

    /**
     * The channel a packet is sent or received on.  Each one uses its own characteristics.
     */
    public enum TransmitChannel {
        /**
         * The standard operation channel for most commands.
         */
        DATA_CHANNEL,
        /**
         * The channel for security commands.
         */
        SECURITY_CHANNEL,
        /**
         * This channel is for OTA commands.  Packets on this channel are not encrypted.
         */
        JUPITER_OTA_COMMAND_CHANNEL,
        /**
         * This channel is for OTA data.  Packets on this channel are not encrypted.
         */
        JUPITER_OTA_DATA_CHANNEL,
    }

    /**
     * Unlike ConnectionListener, this is called directly by finishPendingCommand on the thread
     * holding this connection's monitor. On the reply and timeout paths it runs before the state
     * leaves its waiting state, so a command queued from inside onResult goes into transmitQueue
     * rather than being sent at once. After a dropped link the state is already Disabled, and
     * queueCommand throws.
     */
    public interface ResponseCallback {
        /**
         * Called when a response to the command was received, or when the command failed.
         *
         * @param response the parsed response, or null.
         * @param exception the error that caused the command to fail, or null.
         */
        void onResult(JSONObject response, BluetoothException exception);
    }

    /**
     * Used in both directions: transmitCommand looks up the write-side pair for a channel, and
     * onCharacteristicChanged compares an incoming pair against the read-side pairs to recover the
     * channel.
     */
    public final GattConfiguration gatt;

    /**
     * The last transmitted command, kept until its reply is matched, it times out, it is cancelled
     * or the link drops. It is also set for a command that expects no reply; in that case the
     * state stays ReadyToSend and no timeout runs.
     */
    public PendingCommand pendingCommand;
    /**
     * The delayed onResponseTimeout runnable for pendingCommand, or null when the last command
     * expected no reply. It is kept so that finishPendingCommand and cancelCommand can cancel it.
     */
    public Runnable pendingTimeoutTask;

    /**
     * Commands waiting while another is in flight. sendNextCommandFromQueue takes from index 0, so
     * the order is first-in first-out except for commands queued with addToFront.
     */
    public final ArrayList<PendingCommand> transmitQueue;
    public final SecurityHandshake packetCrypto;
    /**
     * Disabled only until the constructor moves it to Authorizing_ReadyToSend. Change it only
     * through setConnectionState, so that listeners are notified.
     */
    public ConnectionState connectionState = ConnectionState.Disabled;
    /**
     * LinkedHashSet keeps registration order for notifications and ignores a second add of the
     * same listener.
     */
    public final Set<ConnectionListener> listeners;
    /**
     * Wall-clock time of the last writeCharacteristic call that returned normally, or the
     * construction time before any write.
     */
    public long lastTransmitTime;

    /**
     * The connection starts out authorizing. No listener can have been added yet, so the move out
     * of Disabled is only logged. Registering with the AugustBluetoothManager singleton comes
     * last, after every field is set.
     */
    public BluetoothConnection(GattConfiguration gatt) {
        listeners = new LinkedHashSet<>();
        transmitQueue = new ArrayList<>();
        lastTransmitTime = System.currentTimeMillis();
        packetCrypto = new SecurityHandshake();
        this.gatt = gatt;

        setConnectionState(ConnectionState.Authorizing_ReadyToSend);
        AugustBluetoothManager.getInstance().addStateListener(this);
    }

    /**
     * Reacts to state changes of the AugustBluetoothManager: a dropped connection fails all pending and queued commands.
     */
    @Override
    public synchronized void onStateChanged(AugustBluetoothManager.ConnectionState oldState, AugustBluetoothManager.ConnectionState newState) {
        // Each of these manager states means the link is gone or could not be opened, so the
        // connection shuts down.
        switch (newState) {
            case Disconnected:
            case OpenFailed:
            case AttemptingReconnect:
            case Disabled:
            case GattFailed:
            case PeriodicScansTimedOut:
            case ScanFailedBluetoothNotAvailable:
            case ScanFailedLocationPermissionNotGranted:
            case ScanFailedLocationServicesNotEnabled:
            case ConnectionTimedOut: {
                // After this, the instance hears no later manager states, so
                // OpenedConnectionIsStable can never promote it again.
                AugustBluetoothManager.getInstance().removeStateListener(this);
                // Set before the commands are failed, so any callback below that tries to queue
                // another command gets BluetoothConnectionException instead of a transmit.
                setConnectionState(ConnectionState.Disabled);
                BluetoothConnectionException ex = new BluetoothConnectionException("Timeout because connection was dropped");

                // finishPendingCommand cancels the in-flight command's timeout and clears
                // pendingCommand before it calls back.
                if (pendingCommand != null) {
                    finishPendingCommand(null, ex);
                }

                // finishPendingCommand reads the pendingCommand field, so each queued command is
                // moved into it before being failed. Every queued command gets the same exception
                // instance, in queue order.
                while (!transmitQueue.isEmpty()) {
                    pendingCommand = transmitQueue.remove(0);
                    finishPendingCommand(null, ex);
                }
            }
            break;
            case Disconnecting:
                // Leaves Disabled in place rather than moving back to Disconnecting.
                if (connectionState == ConnectionState.Disabled) {
                    LOG.info("BluetoothConnection is already in state Disabled when BluetoothManager is changing from {} to {}", oldState, newState);
                    break;
                }
                // In Disconnecting, queueCommand throws and incoming packets are ignored.
                // onResponseTimeout also ignores this state, so the in-flight command is failed
                // only by the drop state that follows.
                setConnectionState(ConnectionState.Disconnecting);
                break;
            // These progress states of the link do not affect the command flow.
            case Scanning:
            case Connecting:
            case Connected:
            case DiscoveringServices:
                break;
            case OpenedConnectionIsStable:
                // A command already waiting for a data or security reply keeps its state, so that
                // reply can still be matched. An authorizing command still awaiting its reply moves
                // to Authorized_WaitingForSecurityResponse. Every other state is promoted to
                // Authorized_ReadyToSend.
                switch (connectionState) {
                    case Authorized_WaitingForDataResponse:
                    case Authorized_WaitingForSecurityResponse:
                        break;
                    case Authorizing_WaitingForResponse:
                        setConnectionState(ConnectionState.Authorized_WaitingForSecurityResponse);
                        break;
                    default:
                        setConnectionState(ConnectionState.Authorized_ReadyToSend);
                }
                break;
            default:
                LOG.warn("AugustBluetoothConnection doesn't know what to do in AugustBluetoothManager.State = {}", newState);
                break;
        }
    }

    /**
     * A listener added later does not receive the current state, only changes made after it is
     * added.
     */
    public synchronized void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * A command already written to the lock cannot be recalled. Cancelling it cancels its timeout,
     * clears pendingCommand and returns to the ReadyToSend state of the same phase, so a reply
     * arriving later in Authorized_ReadyToSend is only parsed and passed to listeners. Any other
     * command is looked up in transmitQueue; PendingCommand does not override equals, so the match
     * is by identity.
     */
    public synchronized void cancelCommand(PendingCommand pendingCommand) {
        LOG.debug("Cancelling pendingCommand {}", pendingCommand);
        switch (connectionState) {
            case Authorizing_ReadyToSend:
                break;
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                if (this.pendingCommand == pendingCommand) {
                    LOG.info("PendingCommand {} is the active command - it has already been transmitted.  We'll ignore the response", pendingCommand);
                    TaskExecutor.cancel(pendingTimeoutTask);
                    this.pendingCommand = null;
                    if (connectionState == ConnectionState.Authorizing_WaitingForResponse) {
                        setConnectionState(ConnectionState.Authorizing_ReadyToSend);
                    } else {
                        setConnectionState(ConnectionState.Authorized_ReadyToSend);
                    }
                    // The connection is idle again, so the first queued command, if any, is sent
                    // now rather than waiting for another event.
                    sendNextCommandFromQueue();
                    return;
                }
        }

        if (transmitQueue.remove(pendingCommand)) {
            LOG.info("PendingCommand {} was removed from the transmit queue", pendingCommand);
        } else {
            LOG.warn("Could not cancel pendingCommand {}.  There is no record of this pendingCommand. Perhaps its response has already been received and processed?", pendingCommand);
        }
    }

    /**
     * @param pendingCommand - the command to be sent to the lock
     * @param addToFront - if true, adds the command to the front of the transmit queue
     * @throws BluetoothException - if the command can't be sent.
     */
    public synchronized void queueCommand(PendingCommand pendingCommand, boolean addToFront) throws BluetoothException {
        // In either ReadyToSend state the command bypasses the queue, and addToFront has no
        // effect. Errors from transmitCommand reach the caller and nothing is queued.
        // Disconnecting and Disabled reach the default branch and throw.
        switch (connectionState) {
            case Authorizing_ReadyToSend:
            case Authorized_ReadyToSend:
                transmitCommand(pendingCommand);
                break;
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                // Each front insert goes ahead of everything already waiting. Example: with [A]
                // queued, adding B to the front gives [B, A], and then adding C to the front gives
                // [C, B, A].
                if (addToFront) {
                    transmitQueue.add(0, pendingCommand);  // added to front of queue
                    LOG.debug("Added command {} to the front of the queue.  Queue size = {}", pendingCommand, transmitQueue.size());
                } else {
                    transmitQueue.add(pendingCommand);  // added to end of queue
                    LOG.debug("Added command {} to the end of the transmit queue.  Queue size = {}", pendingCommand, transmitQueue.size());
                }
                break;
            case Disabled:
            default:
                throw new BluetoothConnectionException("Can't send command when in state %s", connectionState);
        }
    }

    /**
     * Not synchronized, so the caller waits on the latch without holding this connection's
     * monitor, which the reply, timeout and drop handlers need before they can call back. The
     * method has no timeout of its own. It returns the parsed response, or rethrows the
     * BluetoothException on this thread, once ResponseCallback fires.
     */
    public JSONObject sendCommandBlocking(String tag, byte[] commandBytes, TransmitChannel channel, boolean addToFront, CommandOptions matcher) throws BluetoothException, InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);

        // The fields are written before countDown, and CountDownLatch makes those writes visible
        // after await returns, so they need no volatile.
        class ResponseWaiter implements ResponseCallback {
            JSONObject response;
            BluetoothException exception;

            @Override
            public void onResult(JSONObject response, BluetoothException exception) {
                this.response = response;
                this.exception = exception;
                latch.countDown();
            }
        }

        final ResponseWaiter waiter = new ResponseWaiter();

        PendingCommand pendingCommand = new PendingCommand(tag, commandBytes, channel, matcher, waiter);
        // A failure to queue or transmit is thrown here, before any wait.
        queueCommand(pendingCommand, addToFront);
        try {
            latch.await();
            if (waiter.exception != null) {
                throw waiter.exception;
            } else {
                return waiter.response;
            }
        } catch (InterruptedException ex) {
            LOG.debug("Interrupted while waiting for response to command {}", pendingCommand.name);
            // Removes the command from the queue, or releases the connection if the command was in
            // flight, so an abandoned command does not hold up later ones.
            cancelCommand(pendingCommand);
            throw ex;
        }
    }

    /**
     * When the lock responds, or when things go wrong, the user callback needs to be notified. We also need to clean up our state before moving on.
     */
    public final void finishPendingCommand(JSONObject res, BluetoothException ex) {
        if (ex == null) {
            LOG.debug("Finishing pending command '{}'", pendingCommand);
        } else {
            LOG.warn("Finishing pending command '{}' with exception", pendingCommand, ex);
        }

        final PendingCommand copyOfPendingCommand = pendingCommand;
        TaskExecutor.cancel(pendingTimeoutTask);
        pendingCommand = null;
        // A command built without a callback is still finished, only without notification.
        if (copyOfPendingCommand.responseCallback != null) {
            copyOfPendingCommand.responseCallback.onResult(res, ex);
        } else {
            LOG.debug("No response callback for command {}", copyOfPendingCommand);
        }
    }

    /**
     * When a command's response times out, call this function
     */
    public final void onResponseTimeout(PendingCommand command) {
        // Locks explicitly because the method is entered from a posted runnable rather than from a
        // synchronized caller.
        synchronized (BluetoothConnection.this) {
            switch (connectionState) {
                case Authorized_WaitingForDataResponse:
                case Authorized_WaitingForSecurityResponse:
                case Authorized_WaitingForJupiterOTAResponse:
                case Authorizing_WaitingForResponse:
                    if (command != pendingCommand) {
                        LOG.warn("Timeout for {} occurred while this.pendingCommand = {}. This timeout will be ignored", command, pendingCommand);
                        return;
                    } else {
                        LOG.trace("This is the expected condition. Fall through to execute the timeout code below");
                    }
                    break;
                // Any other state, including Disconnecting, ignores the timeout.
                default:
                    LOG.warn("ResponseTimeout for {} in state {} means that state changed before timeout could be cancelled", command, connectionState);
                    return;
            }

            LOG.error("Timeout while waiting for response to {}", command);
            finishPendingCommand(null, new BluetoothTimeoutException("No response received after %d ms", command.timeoutMs));
            // finishPendingCommand does not change the state, so the waiting state is still set
            // here; this switch picks the ReadyToSend state of the same phase.
            switch (connectionState) {
                case Authorized_WaitingForDataResponse:
                case Authorized_WaitingForSecurityResponse:
                case Authorized_WaitingForJupiterOTAResponse:
                    setConnectionState(ConnectionState.Authorized_ReadyToSend);
                    break;
                case Authorizing_WaitingForResponse:
                    setConnectionState(ConnectionState.Authorizing_ReadyToSend);
                    break;
                default:
                    LOG.error("Unhandled state {} inside responseTimeout", connectionState);
                    break;
            }
            sendNextCommandFromQueue();
        }
    }

    public synchronized void onOpen() {
    }

    /**
     * Packets are processed only in Authorized_ReadyToSend and in the waiting states. In
     * Authorized_ReadyToSend they are parsed only to be passed to listeners, because there is no
     * command to match.
     */
    public synchronized void onCharacteristicChanged(GattConfiguration.ServicePair pair, byte[] packet) {
        switch (connectionState) {
            case Authorized_ReadyToSend:
                LOG.debug("Received packet from the lock while in state {}. This could be manual state change or some other special packet.  Decrypting and parsing it", connectionState);
                break;
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
            case Authorizing_WaitingForResponse:
            case Authorized_WaitingForJupiterOTAResponse:
                LOG.debug("Received packet from the lock while in state {}. Decrypting and parsing it", connectionState);
                break;
            default:
                LOG.warn("Received packet while in state {}.  This packet will be ignored", connectionState);
                return;
        }

        try {
            TransmitChannel channel;
            // Incoming data and security packets arrive on the READ and SECURE_READ
            // characteristics, which are distinct from the WRITE and SECURE_WRITE ones used for
            // sending. Each OTA channel uses the same pair in both directions.
            if (pair.equals(gatt.findPairByType(GattConfiguration.ServiceType.READ))) {
                channel = TransmitChannel.DATA_CHANNEL;
            } else if (pair.equals(gatt.findPairByType(GattConfiguration.ServiceType.SECURE_READ))) {
                LOG.info("This packet was received on the Security channel");
                channel = TransmitChannel.SECURITY_CHANNEL;
            } else if (pair.equals(gatt.findPairByType(GattConfiguration.ServiceType.OTA_COMM))) {
                channel = TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL;
            } else if (pair.equals(gatt.findPairByType(GattConfiguration.ServiceType.OTA_DATA))) {
                channel = TransmitChannel.JUPITER_OTA_DATA_CHANNEL;
            } else {
                // An unknown characteristic is handled by the catch below like any other
                // processing failure.
                throw new BluetoothMessagingException("Unexpected characteristic %s when trying to process incoming packet", pair);
            }

            JSONObject response;
            if (channel == TransmitChannel.JUPITER_OTA_DATA_CHANNEL || channel == TransmitChannel.JUPITER_OTA_COMMAND_CHANNEL) {
                // OTA packets are not encrypted, so they are parsed directly
                response = OtaPacketParser.parse(pendingCommand.name, packet);
            } else {
                // All other packets are encrypted and need to be decrypted first
                response = parsePacket(channel, packet);
            }
            // The authorized waiting states accept only packets on their own channel. Packets on
            // other channels are logged and left unmatched, but they still reach listeners below.
            switch (connectionState) {
                case Authorized_ReadyToSend:
                    break;
                case Authorized_WaitingForDataResponse:
                    if (channel == TransmitChannel.DATA_CHANNEL) {
                        // Only Response and Acknowledge packets are offered to the matcher. A
                        // matcher may need several of them before isSatisfied turns true, and
                        // until then the command keeps waiting under the timeout armed when it was
                        // sent.
                        String magic = response.getObject("header").getString("magic");
                        switch (magic) {
                            case "Response":
                            case "Acknowledge":
                                pendingCommand.responseMatcher.onResponse(response);
                                if (pendingCommand.responseMatcher.isSatisfied()) {
                                    // The order is finish, then set the state, then pull the
                                    // queue: a command queued from the callback lands in
                                    // transmitQueue and is sent by this sendNextCommandFromQueue
                                    // call.
                                    finishPendingCommand(response, null);
                                    setConnectionState(ConnectionState.Authorized_ReadyToSend);
                                    sendNextCommandFromQueue();
                                } else {
                                    LOG.debug("This is not the response that we are waiting for.  pendingCommand = {}", pendingCommand.name);
                                }
                                break;
                            case "Command":
                            default:
                                LOG.warn("AugustBluetoothConnection doesn't know how to handle incoming packet with magic {}.  Ignoring it.", magic);
                                break;
                        }
                    } else {
                        LOG.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, pendingCommand);
                    }
                    break;
                case Authorized_WaitingForSecurityResponse:
                    if (channel == TransmitChannel.SECURITY_CHANNEL) {
                        pendingCommand.responseMatcher.onResponse(response);
                        if (pendingCommand.responseMatcher.isSatisfied()) {
                            finishPendingCommand(response, null);
                            setConnectionState(ConnectionState.Authorized_ReadyToSend);
                            sendNextCommandFromQueue();
                        }
                    } else {
                        LOG.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, pendingCommand);
                    }
                    break;
                // A packet reaches this branch only from the security channel or an OTA
                // characteristic, because parsePacket rejects other channels in this state. Unlike
                // the authorized branches, this branch pulls nothing from transmitQueue.
                case Authorizing_WaitingForResponse:
                    pendingCommand.responseMatcher.onResponse(response);
                    if (pendingCommand.responseMatcher.isSatisfied()) {
                        finishPendingCommand(response, null);
                        setConnectionState(ConnectionState.Authorizing_ReadyToSend);
                    }
                    break;
                case Authorized_WaitingForJupiterOTAResponse:
                    switch (channel) {
                        case JUPITER_OTA_COMMAND_CHANNEL:
                        case JUPITER_OTA_DATA_CHANNEL:
                            pendingCommand.responseMatcher.onResponse(response);
                            if (pendingCommand.responseMatcher.isSatisfied()) {
                                finishPendingCommand(response, null);
                                setConnectionState(ConnectionState.Authorized_ReadyToSend);
                                sendNextCommandFromQueue();
                            }
                            break;
                        case DATA_CHANNEL:
                        case SECURITY_CHANNEL:
                        default:
                            // do not recognize this packet
                            LOG.warn("AugustBluetoothConnection doesn't know how to handle incoming Jupiter OTA packet.  Ignoring it.");
                            break;
                    }
                    break;
                default:
                    throw new BluetoothException("Unhandled state {} inside onCharacteristicChanged", connectionState);
            }

            // Every packet that parsed without an exception is posted to each listener, whether or
            // not it matched the pending command, including unsolicited packets in
            // Authorized_ReadyToSend.
            for (final ConnectionListener listener : listeners) {
                TaskExecutor.post(()-> listener.onPacketReceived(response));
            }
        } catch (Exception ex) {
            // Only a messaging failure during authorization fails the pending command, and the
            // state returns to Authorizing_ReadyToSend. Other failures drop the packet, and the
            // command is left to its timeout.
            if (ex instanceof BluetoothMessagingException && connectionState.equals(ConnectionState.Authorizing_WaitingForResponse)) {
                finishPendingCommand(null, (BluetoothMessagingException) ex);
                setConnectionState(ConnectionState.Authorizing_ReadyToSend);
                sendNextCommandFromQueue();
            } else {
                LOG.error("Failed to process incoming packet.  This packet will be ignored", ex);
            }
        }
    }

    /**
     * Once a packet is fully assembled, we need to parse it.  All packets on the encrypted channels are
     * encrypted, so we need to decrypt it before parsing.
     */
    public final JSONObject parsePacket(TransmitChannel channel, byte[] packet) throws JSONException, BluetoothMessagingException {
        byte[] decryptedPacket;
        switch (channel) {
            case DATA_CHANNEL:
                // Data packets use the secondary key and security packets use the primary key, the
                // same split transmitCommand uses for encryption.
                decryptedPacket = packetCrypto.decryptWithSecondary(packet);
                break;
            case SECURITY_CHANNEL:
                // Without local keys, the encrypted bytes are returned as a hexBytes field,
                // skipping decryption, the protocol parser and checkStatus. The pending command's
                // matcher then receives the raw hex instead of parsed fields.
                if (packetCrypto.isInitialized()) {
                    decryptedPacket = packetCrypto.decryptWithPrimary(packet);
                } else {
                    LOG.debug("We're using an online key, so we can't decrypt the packet locally");
                    JSONObject onlineKeyJson = new JSONObject();
                    onlineKeyJson.put("hexBytes", HexUtils.toHexString(packet));
                    return onlineKeyJson;
                }
                break;
            case JUPITER_OTA_COMMAND_CHANNEL:
            case JUPITER_OTA_DATA_CHANNEL:
                throw new BluetoothMessagingException("Unsupported transmit channel %s inside parsePacketToJson", channel);
            default:
                throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
        }
        ByteBuffer packetBuffer = ByteBuffer.allocateDirect(decryptedPacket.length);
        packetBuffer.put(decryptedPacket);

        // The code below reads the parser's output as text ending at the first zero byte, within
        // these 512 bytes.
        ByteBuffer jsonBuffer = ByteBuffer.allocateDirect(512);

        byte commandResult;
        // The parser is chosen from both state and channel. In
        // Authorized_WaitingForJupiterOTAResponse, data and security packets reach the default
        // branch and are rejected.
        switch (connectionState) {
            case Authorized_ReadyToSend:
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
                switch (channel) {
                    case DATA_CHANNEL:
                        LOG.debug("Parsing incoming packet using parseResponsePacket");
                        commandResult = AugustLockProtocol.parseResponsePacket(packetBuffer, jsonBuffer);
                        break;
                    case SECURITY_CHANNEL:
                        LOG.debug("Parsing incoming packet using parseSecurityResponsePacket");
                        commandResult = AugustLockProtocol.parseSecurityResponsePacket(packetBuffer, jsonBuffer);
                        break;
                    case JUPITER_OTA_COMMAND_CHANNEL:
                    case JUPITER_OTA_DATA_CHANNEL:
                        // We should never hit this condition because OTA packets are not handled by parsePacket()
                        throw new BluetoothMessagingException("Jupiter OTA packets do not need to be decrypted");
                    default:
                        throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
                }
                break;
            case Authorizing_WaitingForResponse:
                // A non-security packet received while authorizing raises
                // BluetoothMessagingException, which onCharacteristicChanged's catch turns into a
                // failure of the pending authorization command.
                if (channel != TransmitChannel.SECURITY_CHANNEL) {
                    throw new BluetoothMessagingException("While in state %s, we shouldn't be receiving updates on channel %s", connectionState, channel);
                }
                LOG.debug("Parsing incoming packet using parseSecurityResponsePacket");
                commandResult = AugustLockProtocol.parseSecurityResponsePacket(packetBuffer, jsonBuffer);
                break;
            default:
                throw new BluetoothMessagingException("Can't parse incoming packet when in state {}", connectionState);
        }
        AugustLockProtocol.checkStatus(commandResult);

        byte[] bytes = new byte[512];
        jsonBuffer.get(bytes);
        int len;
        // Example: if the buffer starts with the 7 bytes {"a":1} followed by a zero, len stops at
        // 7 and only those bytes are decoded. With no zero byte, all 512 bytes are used.
        for (len = 0; len < 512; len++) {
            if (bytes[len] == 0) {
                break;
            }
        }
        bytes = Arrays.copyOfRange(bytes, 0, len);

        String jsonStr = new String(bytes, StandardCharsets.UTF_8);

        LOG.debug("Packet received from lock = {}", jsonStr);
        return new JSONObject(jsonStr);
    }

    /**
     * This is used when sending commands immediately without putting them on the queue.
     */
    public final synchronized void transmitCommand(PendingCommand pendingCommand) throws BluetoothException {
        LOG.debug("Sending command {} with packet {} on channel {}", pendingCommand.name, HexUtils.toHexString(pendingCommand.packet), pendingCommand.channel);
        byte[] encryptedPacket;
        // Only the two ReadyToSend states can transmit. Callers depend on the throw otherwise:
        // queueCommand passes it to its caller, and sendNextCommandFromQueue discards the command.
        switch (connectionState) {
            case Authorized_ReadyToSend:
                switch (pendingCommand.channel) {
                    case DATA_CHANNEL:
                        encryptedPacket = packetCrypto.encryptWithSecondary(pendingCommand.packet);
                        break;
                    case SECURITY_CHANNEL:
                        encryptedPacket = packetCrypto.encryptWithPrimary(pendingCommand.packet);
                        break;
                    case JUPITER_OTA_COMMAND_CHANNEL:
                    case JUPITER_OTA_DATA_CHANNEL:
                        encryptedPacket = pendingCommand.packet;   // OTA packets are not encrypted
                        break;
                    default:
                        throw new BluetoothMessagingException("Unexpected channel %s when trying to send command %s", pendingCommand.channel, pendingCommand.name);
                }
                break;
            case Authorizing_ReadyToSend:
                encryptedPacket = pendingCommand.packet;   // packets sent while authorizing are not encrypted here
                break;
            case Disabled:
            default:
                throw new BluetoothMessagingException("Unhandled state %s inside sendCommand", connectionState);
        }

        // A matcher that is already satisfied before sending means no reply is expected, so no
        // timeout is armed and the state below stays ReadyToSend.
        if (pendingCommand.responseMatcher.isSatisfied()) {
            this.pendingTimeoutTask = null;
            // nothing to cancel because this is a command without a response, so we won't time out
            LOG.info("There is no expected response for command {}.  No need for a timeout", pendingCommand);
        } else {
            // The lambda captures this specific command, so that onResponseTimeout can tell
            // whether it is still the active one.
            this.pendingTimeoutTask = () -> this.onResponseTimeout(pendingCommand);
            TaskExecutor.postDelayed(this.pendingTimeoutTask, pendingCommand.timeoutMs);
        }
        final GattConfiguration.ServicePair pair;
        try {
            switch (pendingCommand.channel) {
                case DATA_CHANNEL:
                    pair = gatt.findPairByType(GattConfiguration.ServiceType.WRITE);
                    break;
                case SECURITY_CHANNEL:
                    pair = gatt.findPairByType(GattConfiguration.ServiceType.SECURE_WRITE);
                    break;
                case JUPITER_OTA_DATA_CHANNEL:
                    pair = gatt.findPairByType(GattConfiguration.ServiceType.OTA_DATA);
                    break;
                case JUPITER_OTA_COMMAND_CHANNEL:
                    pair = gatt.findPairByType(GattConfiguration.ServiceType.OTA_COMM);
                    break;
                default:
                    throw new BluetoothMessagingException("Unrecognized PendingCommand.txChannel %s inside sendCommand", pendingCommand.channel);
            }
            writePacket(encryptedPacket, pair);
        } catch (BluetoothException ex) {
            // A failed write leaves pendingCommand and connectionState unchanged, so only the
            // armed timeout has to be undone.
            if (this.pendingTimeoutTask != null) {
                TaskExecutor.cancel(this.pendingTimeoutTask);
            }
            throw ex;
        }
        // Recorded only after the write returned normally.
        this.pendingCommand = pendingCommand;
        // Authorizing has one waiting state for every channel. The authorized phase picks its
        // waiting state from the channel, so that the reply is matched only on that channel.
        switch (connectionState) {
            case Authorizing_ReadyToSend:
                if (pendingCommand.responseMatcher.isSatisfied()) {
                    // no change in state, because we aren't waiting for a response
                } else {
                    setConnectionState(ConnectionState.Authorizing_WaitingForResponse);
                }
                break;
            case Authorized_ReadyToSend:
                if (pendingCommand.responseMatcher.isSatisfied()) {
                    // no change in state, because we aren't waiting for a response
                } else {
                    switch (pendingCommand.channel) {
                        case DATA_CHANNEL:
                            setConnectionState(ConnectionState.Authorized_WaitingForDataResponse);
                            break;
                        case SECURITY_CHANNEL:
                            setConnectionState(ConnectionState.Authorized_WaitingForSecurityResponse);
                            break;
                        case JUPITER_OTA_COMMAND_CHANNEL:
                        case JUPITER_OTA_DATA_CHANNEL:
                            setConnectionState(ConnectionState.Authorized_WaitingForJupiterOTAResponse);
                            break;
                        default:
                            throw new BluetoothMessagingException("Unrecognized transmit channel {} inside sendCommand", pendingCommand.channel);
                    }
                }
                break;
            default:
                LOG.error("Unhandled state {} inside sendCommand", connectionState);
                break;
        }
    }

    /**
     * When a command times out or when one finishes transmitting (on the previous command), we might
     * have queued commands in line that we can now send.  We'll get one of those and transmit it,
     * too.
     */
    public final synchronized void sendNextCommandFromQueue() {
        while (true) {
            try {
                if (transmitQueue.size() == 0) {
                    return;
                } else {
                    // there IS more to send
                    PendingCommand pendingCommand = transmitQueue.remove(0);  // removed from front of queue
                    LOG.debug("Popped command {} from the front of the queue.  Queue size = {}", pendingCommand, transmitQueue.size());
                    transmitCommand(pendingCommand);
                    return;
                }
            } catch (BluetoothException ex) {
                // there was something wrong with pendingCommand. Just delete it and move on.
                LOG.error("Failed to send command inside sendNextCommandFromQueue.  Will move on to the next command", ex);
            }
        }
    }

    /**
     * Set the object's state.  If that is different than before, notify the listener so it knows
     * what's up.
     */
    public final synchronized void setConnectionState(ConnectionState newConnectionState) {
        // Equal states return early, so listeners hear only real changes.
        if (this.connectionState.equals(newConnectionState)) {
            return;
        }
        // The old and new values are captured in locals for the posted lambdas, because
        // connectionState may change again before they run.
        final ConnectionState oldConnectionState = this.connectionState;
        LOG.info("Changing Connection state from {} to {}", oldConnectionState, newConnectionState);
        this.connectionState = newConnectionState;
        for (final ConnectionListener listener : listeners) {
            TaskExecutor.post(()-> listener.onConnectionStateChanged(oldConnectionState, newConnectionState));
        }
    }

    /**
     * Writes the packet to the given characteristic and records the time of the transmission.
     */
    public final synchronized void writePacket(byte[] packet, GattConfiguration.ServicePair pair) throws BluetoothConnectionException {
        // lastTransmitTime is updated only if writeCharacteristic returns without throwing.
        AugustBluetoothManager.getInstance().writeCharacteristic(pair, packet);
        LOG.info("Started to transmit packet {}", HexUtils.toHexString(packet));
        this.lastTransmitTime = System.currentTimeMillis();
    }
}
