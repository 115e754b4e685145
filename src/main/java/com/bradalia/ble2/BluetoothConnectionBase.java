/*
 * Drives a single BLE connection to a lock as a state machine held in `state`. Callers submit
 * PeripheralSession commands, which are sent one at a time; while a response is outstanding, later
 * commands wait in commandQueue. sendCommand encodes the payload for the current state and
 * channel, writes it through AugustBluetoothManager, arms a response timeout and, for long
 * data-channel timeouts, periodic Nop writes, then records the command in pendingCommand and moves
 * to a waiting state. Incoming notifications reach onCharacteristicChanged3, are decoded to JSON
 * and offered to the pending command's PacketMatcher. A match, a timeout or a dropped link
 * completes the command through finishPendingCommand, and sendNextQueuedCommand then drains the
 * queue, while listeners hear of state changes and packets on the main thread.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.RequiresPermission;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.AugustLockProtocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import unnamed.HexUtils;
import unnamed.ChannelType;
import unnamed.ConnectionListener;
import unnamed.ConnectionState4;
import org.json.JSONObject;
import unnamed.JupiterOtaResponseParser;
import unnamed.LoggerProvider;
import unnamed.Logger4;
import unnamed.ResponseCallback;
import unnamed.TaskScheduler;

/**
 * Acts as a listener on AugustBluetoothManager, so link drops and authorization reported by the
 * manager drive this connection's state; onBluetoothManagerStateChanged unregisters it once the
 * link falls back to a non-connected state.
 */
public abstract class BluetoothConnectionBase implements AugustBluetoothManager.StateChangeListener{
  public static final Logger4 LOG = LoggerProvider.getLogger(BluetoothConnectionBase.class);
  /**
   * Starts Disabled, where enqueueCommand2 rejects every command. Every assignment in this class
   * goes through setState, so listeners are told about each transition.
   */
  public ConnectionState4 state = ConnectionState4.Disabled;
  /**
   * Insertion-ordered set: listeners are notified in the order they were added, and adding the
   * same listener twice has no effect. It is iterated while holding this object's monitor.
   */
  public Set<ConnectionListener> listeners = new LinkedHashSet<>();
  /**
   * Holds the session crypto: sendCommand, parsePacket, sendNopCommand and sendDisconnect pick a
   * send or receive variant by channel, and getConnectionStatus reads its permission level.
   */
  public AugustEncryptionV2 crypto = new AugustEncryptionV2();
  /**
   * None of the six characteristics is assigned in this class; they must be set before traffic
   * flows. sendCommand writes to the write and OTA ones by channel, and onCharacteristicChanged3
   * compares each incoming UUID against the notify and OTA ones in turn.
   */
  public BluetoothGattCharacteristic dataWriteCharacteristic;
  public BluetoothGattCharacteristic dataNotifyCharacteristic;
  public BluetoothGattCharacteristic securityWriteCharacteristic;
  public BluetoothGattCharacteristic securityNotifyCharacteristic;
  public BluetoothGattCharacteristic otaCommandCharacteristic;
  public BluetoothGattCharacteristic otaDataCharacteristic;
  /**
   * The command that has been written and is awaiting its reply, or null. sendCommand sets it only
   * after a successful write, and finishPendingCommand clears it before invoking the callback.
   */
  public PeripheralSession pendingCommand;
  /**
   * The one timeout runnable armed by the latest sendCommand, kept so it can be cancelled on a
   * match, a cancellation or a write failure. It is null when the last command expected no reply.
   */
  public Runnable responseTimeoutTask;
  /**
   * Refreshed by writeCharacteristic after each write that returns normally, so it holds the time
   * of the last outgoing packet.
   */
  public long lastActivityMillis = System.currentTimeMillis();
  /**
   * Nop keep-alive runnables for the pending command. They are guarded by their own monitor rather
   * than by this object, and cleared whenever the pending command finishes, is cancelled or fails
   * to send.
   */
  public List<Runnable> nopTasks = new ArrayList<>();
  /**
   * Synchronized with setState and packet delivery, which iterate the listeners under the same
   * lock.
   */
  public synchronized void addListener(ConnectionListener listener){
    listeners.add(listener);
  }

  /**
   * This is the queue of commands waiting to be transmitted.  Commands are added to the queue
   * while a response to an earlier command is still pending.  Once that command is finished,
   * the next PeripheralSession in the queue will be sent.
   */
  public final ArrayList<PeripheralSession> commandQueue = new ArrayList<>();

  /**
   * This is the canonical method of triggering a command.
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public synchronized void enqueueCommand2(PeripheralSession command, boolean addCommandToFront) throws BluetoothException {
    // In a ready state the command goes straight to sendCommand on the caller's thread. Any send
    // failure propagates to the caller and the command is not queued.
    switch (state) {
      case Authorized_ReadyToSend:
      case Authorizing_ReadyToSend:
        sendCommand(command);
        break;
      case Authorizing_WaitingForResponse:
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
      case Authorized_WaitingForOTAResponse:

        // While a reply is outstanding the command waits. Front insertion lets it overtake earlier
        // queued commands but never the pending one. Example: with queue [A,B], front-adding C
        // gives [C,A,B].
        if (addCommandToFront) {
          commandQueue.add(0, command);
          LOG.debug("Added command {} to the front of the queue.  Queue size = {}", command, commandQueue.size());
        } else {
          commandQueue.add(command);
          LOG.debug("Added command {} to the end of the transmit queue.  Queue size = {}", command, commandQueue.size());
        }

        break;
      // Disabled, Disconnecting and every other unlisted state reject the command outright, so it
      // is neither queued nor sent.
      default:
        throw new BluetoothConnectionException("Can't send command when in state %s", state);
    }
  }

  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public JSONObject sendBufferWithTimeout(
      String event,
      ByteBuffer txBuffer,
      ChannelType channel,
      boolean addCommandToFront,
      PacketMatcher lockCommand, long sendTimeoutInMs)
      throws BluetoothException, InterruptedException {
    // Flattens the buffer with HexUtils.toBytes and blocks in sendBytesAndAwait until a reply or a
    // failure arrives, using the given timeout.
    return sendBytesAndAwait(event,
        HexUtils.toBytes(txBuffer),
        channel,
        addCommandToFront,
        lockCommand, sendTimeoutInMs);
  }

  /**
   * The permission level is reported only in the three authorized states listed. Every other state
   * reads as None, including Authorized_WaitingForOTAResponse and both Authorizing states.
   */
  public synchronized AugustEncryption.PermissionLevel getConnectionStatus() {
    switch (state) {
      case Authorized_ReadyToSend:
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
        return crypto.getPermissionLevel();
      default:
        return AugustEncryption.PermissionLevel.None;
    }
  }
  /**
   * This is the canonical method of triggering a command.
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public synchronized PeripheralSession enqueueBufferCommand(
          String event,
          ByteBuffer txBuffer,
          ChannelType channel,
          boolean addCommandToFront,
          PacketMatcher lockCommand,
          ResponseCallback responseCallback)
  throws BluetoothException {
    // Asynchronous counterpart of sendBuffer: the session is returned at once, and the result
    // reaches responseCallback later through finishPendingCommand. The returned object is what
    // cancelCommand expects.
    PeripheralSession command = new PeripheralSession(event, txBuffer, channel, lockCommand, responseCallback);
    enqueueCommand2(command, addCommandToFront);
    return command;
  }
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public synchronized PeripheralSession enqueueBufferCommandDefault(
          String event,
          ByteBuffer txBuffer,
          ChannelType channel,
          boolean addCommandToFront,
          ResponseCallback responseCallback)
  throws BluetoothException {
    // Same as enqueueBufferCommand, but it uses the PeripheralSession constructor that takes no
    // PacketMatcher.
    PeripheralSession command = new PeripheralSession(event, txBuffer, channel, responseCallback);
    enqueueCommand2(command, addCommandToFront);
    return command;
  }

  /**
   * Unsynchronized read, so the value may change right after it is returned.
   */
  public ConnectionState4 getState() {
    return state;
  }

  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public JSONObject sendBuffer(
      final String event,
      final ByteBuffer txBuffer,
      ChannelType channel,
      boolean addCommandToFront,
      PacketMatcher lockCommand) throws BluetoothException, InterruptedException {
    // Delegates to sendBytesDefault, so the wait uses PeripheralSession.DEFAULT_TIMEOUT.
    return sendBytesDefault(event, HexUtils.toBytes(txBuffer), channel, addCommandToFront, lockCommand);
  }

  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public JSONObject sendBufferDefault(
          final String event,
          final ByteBuffer txBuffer,
          ChannelType channel,
          boolean addCommandToFront) throws BluetoothException, InterruptedException {
    // Builds a PacketMatcher.CommandMatcher from the same event string the command is sent under,
    // then waits with the default timeout.
    return sendBytesDefault(event, HexUtils.toBytes(txBuffer), channel, addCommandToFront, new PacketMatcher.CommandMatcher(event));
  }

  /**
   * Removes a command from the command queue.  If the command has already been transmitted,
   * its response will be ignored instead.
   */
  public synchronized void cancelCommand(PeripheralSession command) {
    LOG.debug("Cancelling pendingCommand {}", command);
    // A command can be cancelled in flight only when it has been transmitted and the state is one
    // of these three waiting states. Authorized_WaitingForOTAResponse is not listed, so an OTA
    // command already sent falls through to the queue removal below.
    switch (state) {
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
      case Authorizing_WaitingForResponse:
        if (this.pendingCommand == command) {
          LOG.info("PendingCommand {} is the active command - it has already been transmitted.  We'll ignore the response", command);
          // Cancelling the timer and the Nops and clearing pendingCommand means a late reply no
          // longer has a command to complete. The callback is not invoked on this path.
          TaskScheduler.cancel(responseTimeoutTask);
          cancelNopTasks();//stop all nop timer
          this.pendingCommand = null;
          // The state returns to the matching ready state before sendNextQueuedCommand, because
          // sendCommand only accepts a command in a ready state.
          switch (state) {
            case Authorized_WaitingForDataResponse:
            case Authorized_WaitingForSecurityResponse:
              setState(ConnectionState4.Authorized_ReadyToSend);
              break;
            case Authorizing_WaitingForResponse:
              setState(ConnectionState4.Authorizing_ReadyToSend);
              break;
          }
          sendNextQueuedCommand();
          return;
        }
        break;
    }
    // A command still waiting in the queue is removed. A command that has already completed is in
    // neither place, so only the warning is logged.
    if (commandQueue.remove(command)) {
      LOG.info("PendingCommand {} was removed from the transmit queue", command);
    } else {
      LOG.warn("Could not cancel pendingCommand {}.  There is no record of this pendingCommand. Perhaps its response has already been received and processed?", command);
    }
  }

  /**
   * The isEmpty check is a fast path. Cancelling and clearing under the nopTasks lock withdraws
   * the Nops armed for one command before the next is sent.
   */
  public final void cancelNopTasks() {
    if(nopTasks.isEmpty()){
      return;
    }
    synchronized (nopTasks) {
      for (int i = 0; i < nopTasks.size(); i++) {
        TaskScheduler.cancel(nopTasks.get(i));
      }
      nopTasks.clear();
    }
  }

  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public JSONObject sendBytesDefault(final String event, final byte[] txBytes, ChannelType channel, boolean addCommandToFront, PacketMatcher lockCommand)
      throws BluetoothException, InterruptedException {
    // Uses PeripheralSession.DEFAULT_TIMEOUT as the response timeout.
    return sendBytesAndAwait(
              event,
              txBytes,
              channel,
              addCommandToFront,
              lockCommand,
              PeripheralSession.DEFAULT_TIMEOUT);
  }


  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public JSONObject sendBytesAndAwait(final String event,
                                        final byte[] txBytes,
                                        ChannelType channel,
                                        boolean addCommandToFront,
                                        PacketMatcher lockCommand,
                                        long sendTimeoutInMs) throws BluetoothException, InterruptedException {
    // One-shot latch opened by the callback below. latch.await has no deadline of its own, so this
    // thread wakes only when onResponse runs, for example from a match, the response timeout or a
    // dropped connection via finishPendingCommand.
    final CountDownLatch latch = new CountDownLatch(1);
    // Local callback that keeps the reply and the exception for the waiting thread. countDown
    // comes after both fields are written, so the latch makes them visible to the thread returning
    // from await.
    class ResponseHolder implements ResponseCallback {
      public JSONObject response;
      public BluetoothException exception;

      @Override
      public void onResponse(JSONObject response, BluetoothException exception) {
        this.response = response;
        this.exception = exception;
        latch.countDown();
      }
    }
    final ResponseHolder holder = new ResponseHolder();
    final PeripheralSession command = new PeripheralSession(event, txBytes, channel, lockCommand, holder);
    // Overrides the session's timeout. sendCommand uses it both for the response timer and to size
    // the Nop keep-alives.
    command.timeoutMillis = sendTimeoutInMs;
    // Any failures in sending will be thrown from this next line
    enqueueCommand2(command, addCommandToFront);
    // This method is not synchronized, so the object's monitor is released once enqueueCommand2
    // returns. The notification and timeout paths can then take the lock while this thread waits.
    try {
      latch.await();
      // After latch.await(), we know that we either received a successful response or have detected
      // an Exception of some kind

      if (holder.exception != null) {
        // A failure delivered through the callback is rethrown to the caller here, for example a
        // BluetoothTimeoutException from onResponseTimeout.
        throw holder.exception;
      }

      return holder.response;
    } catch (InterruptedException exception) {
      // The wait was interrupted, so try to cancel the command before rethrowing.
      // We can't guarantee that the command is actually cancelled.
      LOG.debug("Interrupted while waiting for response to command {}", command.name);
      cancelCommand(command);
      throw exception;
    }
  }


  /**
   * Requires a non-null pendingCommand, because its callback is dereferenced. The method is not
   * synchronized itself, but every caller here holds this object's monitor. The callback therefore
   * runs on that thread with the lock held, before the caller moves the state out of the waiting
   * state.
   */
  public final void finishPendingCommand(JSONObject response, BluetoothException exception) {
    if (exception != null) {
      LOG.warn("Finishing pending command '{}' with exception", pendingCommand, exception);
    } else {
      LOG.debug("Finishing pending command '{}'", pendingCommand);
    }
    PeripheralSession completedCommand = pendingCommand;
    // Timer and Nops are cancelled and pendingCommand is cleared before the callback runs, so
    // nothing armed for this command fires afterwards.
    TaskScheduler.cancel(responseTimeoutTask);
    cancelNopTasks();
    pendingCommand = null;
    ResponseCallback callback = completedCommand.callback;
    if (callback != null) {
      callback.onResponse(response, exception);
    } else {
      LOG.debug("No response callback for command {}", completedCommand);
    }
  }

  @Override
  public synchronized void onBluetoothManagerStateChanged(AugustBluetoothManager.ConnectionState oldState, AugustBluetoothManager.ConnectionState newState) {
    // A manager Disconnecting is mirrored into this connection unless the connection is already
    // Disabled.
    switch (newState){
      case Disconnecting:
        switch (state) {
          case Disabled:
            LOG.info("BluetoothConnection is already in state Disabled when BluetoothManager is changing from {} to {}", oldState, newState);
            return;
          default:
            setState(ConnectionState4.Disconnecting);
            return;
        }
      // Any idle, scanning or connecting manager state means the link is gone. The connection
      // unregisters and goes Disabled so new commands are refused, then fails the pending command
      // and every queued one with the same exception, which releases blocked sendBytesAndAwait
      // callers.
      case BluetoothDisabled:
      case Uninitialized:
      case Idle_BluetoothEnabled:
      case Scanning_AllLocks:
      case Scanning_AllKeypads:
      case Scanning_ForLockId:
      case Scanning_ForKeypadSerial:
      case Scanning_ForBluetoothAddress:
      case Scanning_LockInUse:
      case Connecting:
        AugustBluetoothManager.getInstance2().removeListener(this);
        setState(ConnectionState4.Disabled);
        BluetoothConnectionException exception = new BluetoothConnectionException("Timeout because connection was dropped");
        if (pendingCommand != null) {
          finishPendingCommand(null, exception);
        }

        while (commandQueue.isEmpty() == false) {
          // Each queued command is briefly made the pending one, so finishPendingCommand can
          // deliver the exception to its callback and clear it again.
          pendingCommand = commandQueue.remove(0);
          finishPendingCommand(null, exception);
        }
        break;
      // Intermediate setup states leave the connection state untouched.
      case Connected_Discovering:
      case Connected_StartingInitializationTask:
      case Connected_ReadingDeviceInfo:
      case Connected_Subscribing:
      case Connected_Authorizing:
        break;

      case Connected_Authorized:
        // On authorization the state becomes ready to send, unless a data or security reply is
        // outstanding; overwriting that waiting state would abandon the pending command.
        switch (state) {
          case Authorized_WaitingForDataResponse:
          case Authorized_WaitingForSecurityResponse:
            return;
          default:
            setState(ConnectionState4.Authorized_ReadyToSend);
        }
        break;
    // Manager states not listed are only logged.
    default:
        LOG.warn("BluetoothConnectionBase doesn't know what to do in AugustBluetoothManager.State = {}", newState);
    }
  }

  /**
   * For long timeouts, schedules a Nop command roughly every 28 seconds so the lock keeps the
   * connection open while we wait for the response.
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public final void scheduleKeepAlive(BluetoothGattCharacteristic characteristic, PeripheralSession command) {
    // Integer division gives one Nop per whole 30 s of timeout, and none are sent unless there are
    // at least two. Example: 90000 ms gives 90/30 = 3 Nops at 28, 56 and 84 s. 59999 ms gives
    // 59/30 = 1, so none are scheduled.
    long numOfNopToSend = TimeUnit.MILLISECONDS.toSeconds(command.timeoutMillis) / 30L;
    if (numOfNopToSend > 1) {
      LOG.info("User set time out {} ms, so we want to try {} times Nop command to keep connect", command.timeoutMillis, numOfNopToSend);
      synchronized (nopTasks) {
        // Clearing first keeps index i aligned with the runnable just appended, since get(i) reads
        // the entry added on this iteration.
        cancelNopTasks();//stop old tasks first
        for (int i = 0; i < numOfNopToSend; i++) {
          nopTasks.add(() -> sendNopCommand(characteristic));
          // Each Nop fires before the 30 s multiple it was counted for (28 < 30, 56 < 60, 84 <
          // 90).
          TaskScheduler.scheduleDelayed(nopTasks.get(i), TimeUnit.SECONDS.toMillis((i + 1) * 28));
        }
      }
    }
  }

  /**
   * Runs from the scheduler, outside this object's monitor except for the synchronized
   * writeCharacteristic. It encrypts with encryptForSendB, as sendCommand does for DATA_CHANNEL
   * commands. Failures are logged and swallowed, so a missed keep-alive does not touch the pending
   * command.
   */
  public final void sendNopCommand(BluetoothGattCharacteristic characteristic) {
    try {
      LOG.debug("we want send Nop command to lock to get more time to wait response");
      ByteBuffer byteBuffer = AugustLockProtocol.newSmallBuffer();
      AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdNop(byteBuffer));
      writeCharacteristic(crypto.encryptForSendB(HexUtils.toBytes(byteBuffer)), characteristic);
      LOG.debug("we already send Nop command to lock");
    } catch (BluetoothConnectionException | BluetoothMessagingException e) {
      LOG.info("send Nop to get more time to wait response ,got error due to exception {}", e.getMessage());
      e.printStackTrace();
      return;
    }
  }

  /**
   * Called when no response to the given command arrived in time.  Completes the pending command
   * with a timeout exception and moves on to the next queued command.
   */
  public final void onResponseTimeout(final PeripheralSession command) {
    // Stale timeouts are discarded. A timeout counts only while in a waiting state and
    // only for the command that is still pending.
    synchronized (this) {
      switch (state) {
        case Authorized_WaitingForDataResponse:
        case Authorized_WaitingForSecurityResponse:
        case Authorized_WaitingForOTAResponse:
        case Authorizing_WaitingForResponse:
          // We're still waiting on a response.  This is the normal case
          break;
        default:
          // We have already received a response or we have dropped this connection for another reason
          LOG.warn("ResponseTimeout for {} in state {} means that state changed before timeout could be cancelled", command, state);
          return;
      }
      // pendingCommand may not be the same as `command`.  Sometimes we can get into the ugly situation
      // where a timeout exists for a pendingCommand that is no longer @pendingCommand.  We have to
      // silently ignore this case because we've already started trying to send a different pendingCommand
      // and we'll need to wait for that one to time out instead.
      if (command != pendingCommand) {
        LOG.warn("Timeout for {} occurred while this.pendingCommand = {}. This timeout will be ignored", command, pendingCommand);
        return;
      }

      // The BluetoothTimeoutException carries timeoutMillis in its message. The callback runs
      // while the state is still a waiting one.
      LOG.error("Timeout while waiting for response to {}", command);
      finishPendingCommand(null, new BluetoothTimeoutException("No response received after %d ms", command.timeoutMillis));
      // The state returns to the ready state for the current phase before the queue is drained:
      // Authorizing_ReadyToSend during authorization, Authorized_ReadyToSend otherwise.
      switch (state) {
        case Authorizing_WaitingForResponse:
          setState(ConnectionState4.Authorizing_ReadyToSend);
          break;
        case Authorized_WaitingForDataResponse:
        case Authorized_WaitingForSecurityResponse:
        case Authorized_WaitingForOTAResponse:
          setState(ConnectionState4.Authorized_ReadyToSend);
          break;
        default:
          LOG.error("Unhandled state {} inside responseTimeout", state);
      }
      sendNextQueuedCommand();
    }
  }

  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public synchronized void onCharacteristicChanged3(BluetoothGattCharacteristic characteristic, final byte[] packet) {
    LOG.info("onCharacteristicChanged in state {}", state);
    // Only the ready and waiting states process packets. In Authorized_ReadyToSend an unsolicited
    // packet is still decoded and forwarded to listeners, but it completes nothing.
    switch (state) {
      case Authorized_ReadyToSend:
        LOG.debug("Received packet from the lock while in state {}. This could be manual state change or some other special packet.  Decrypting and parsing it", state);
        break;
      case Authorized_WaitingForOTAResponse:
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
      case Authorizing_WaitingForResponse:
        LOG.debug("Received packet from the lock while in state {}. Decrypting and parsing it", state);
        break;
      default:
        LOG.warn("Received packet while in state {}.  This packet will be ignored", state);
        return;
    }

    try {
      ChannelType channel;
      // The channel is found by comparing UUIDs with the data notify, security notify, OTA command
      // and OTA data characteristics, in that order. An unknown UUID throws and ends in the catch
      // block.
      UUID characteristicUuid = characteristic.getUuid();
      if (characteristicUuid.equals(dataNotifyCharacteristic.getUuid())) {
        channel = ChannelType.DATA_CHANNEL;
      } else if (characteristicUuid.equals(securityNotifyCharacteristic.getUuid())) {
        LOG.info("This packet was received on the Security channel");
        channel = ChannelType.SECURITY_CHANNEL;
      } else if (characteristicUuid.equals(otaCommandCharacteristic.getUuid())) {
        channel = ChannelType.OTA_COMMAND_CHANNEL;
      } else if (characteristicUuid.equals(otaDataCharacteristic.getUuid())) {
        channel = ChannelType.OTA_DATA_CHANNEL;
      } else {
        throw new BluetoothMessagingException("Unexpected characteristic %s when trying to process incoming packet", characteristicUuid);
      }

      final JSONObject responseJson;
      // OTA packets skip decryption and are parsed by JupiterOtaResponseParser, which is given
      // pendingCommand.name, so this path depends on a pending command being present.
      if (channel == ChannelType.OTA_DATA_CHANNEL || channel == ChannelType.OTA_COMMAND_CHANNEL) {
        responseJson = JupiterOtaResponseParser.parseResponse(pendingCommand.name, packet);
      } else {
        responseJson = parsePacket(channel, packet);
      }

      // Second pass on state, which decides whether the decoded packet completes the pending
      // command.
      switch (state) {
        case Authorized_ReadyToSend:
          break;
        case Authorized_WaitingForOTAResponse:
            switch (channel) {
                // An OTA packet that leaves the matcher unmatched keeps the command pending,
                // waiting for more packets or for its timeout.
                case OTA_DATA_CHANNEL:
                case OTA_COMMAND_CHANNEL:
                    pendingCommand.lockCommand.matchPacket(responseJson);
                    if (pendingCommand.lockCommand.isMatched()) {
                        finishPendingCommand(responseJson, null);
                        setState(ConnectionState4.Authorized_ReadyToSend);
                        sendNextQueuedCommand();//read this packet then kick off next command
                    }
                break;
                default:
                    LOG.warn("BluetoothConnectionBase doesn't know how to handle incoming Jupiter OTA packet.  Ignoring it.");
            }
            break;
        case Authorized_WaitingForDataResponse:
          switch (channel) {
            case DATA_CHANNEL:
              // The header's magic decides the handling. Only Acknowledge and Response packets are
              // offered to the matcher; Command and anything else are ignored while the wait goes
              // on.
              String magic = responseJson.getJSONObject("header").getString("magic");
              switch (magic) {
                case "Acknowledge":
                case "Response":
                  // isMatched is checked after each packet. A packet that does not match leaves
                  // the wait and the timeout in place.
                  pendingCommand.lockCommand.matchPacket(responseJson);
                  if (pendingCommand.lockCommand.isMatched()) {
                    finishPendingCommand(responseJson, null);
                    // set state sendNextQueuedCommand will fail if we try to send again without clearing state to our default
                    setState(ConnectionState4.Authorized_ReadyToSend);
                    sendNextQueuedCommand();
                  } else {
                    LOG.debug("This is not the response that we are waiting for.  pendingCommand = {}", pendingCommand.name);
                  }
                  break;
                case "Command":
                default:
                  LOG.warn("BluetoothConnectionBase doesn't know how to handle incoming packet with magic {}.  Ignoring it.", magic);
              }
              break;
            default:
              LOG.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, pendingCommand);
          }
          break;
        case Authorized_WaitingForSecurityResponse:
          switch (channel) {
            case SECURITY_CHANNEL:
              // Only packets on the security channel can complete a security command; packets on
              // other channels are logged as irrelevant.
              pendingCommand.lockCommand.matchPacket(responseJson);
              if (pendingCommand.lockCommand.isMatched()) {
                finishPendingCommand(responseJson, null);
                setState(ConnectionState4.Authorized_ReadyToSend);
                sendNextQueuedCommand();
              }
              break;
            default:
              LOG.warn("Packet received on channel {} is irrelevant to the pending command {}", channel, pendingCommand);
          }
          break;
        case Authorizing_WaitingForResponse:
          // During authorization, a packet on any channel that reaches this point is offered to
          // the matcher. On a match the state returns to Authorizing_ReadyToSend, and the queue is
          // not drained here.
          pendingCommand.lockCommand.matchPacket(responseJson);
          if (pendingCommand.lockCommand.isMatched()) {
            finishPendingCommand(responseJson, null);
            setState(ConnectionState4.Authorizing_ReadyToSend);
          }
          break;
        default:
          // Unreachable: every other state has already returned above.
          throw new BluetoothException("Unhandled state {} inside onCharacteristicChanged", state);
      }

      // We should fire updates here no matter what state we're in
      for (final ConnectionListener listener : listeners) {
        TaskScheduler.postToMainThread(new Runnable() {
          @Override
          public void run() {
            listener.onPacketReceived(responseJson);
          }
        });
      }
    } catch (Exception exception) {
      // A messaging failure during authorization completes the pending command with that
      // exception, releasing its caller, and leaves the state as Authorizing_WaitingForResponse.
      // Every other failure, including JSON errors, drops the packet and the wait continues.
      if (exception instanceof BluetoothMessagingException && state.equals(ConnectionState4.Authorizing_WaitingForResponse)) {
        finishPendingCommand(null, (BluetoothMessagingException)exception);
      } else {
        LOG.error("Failed to process incoming packet.  This packet will be ignored", exception);
      }

    }
  }

  /**
   * A failed write is only logged and the state does not change, so the command stays pending
   * until its response timeout fires.
   */
  public synchronized void onCharacteristicWrite2(BluetoothGattCharacteristic characteristic, int status) {
    if (status != BluetoothGatt.GATT_SUCCESS) {
      switch (state) {
        case Authorizing_WaitingForResponse:
        case Authorized_WaitingForSecurityResponse:
        case Authorized_WaitingForDataResponse:
          LOG.error("Failed to transmit packet for command {}.  You'll get a timeout eventually when waiting for the response", pendingCommand);
          break;
        default:
          LOG.error("Failed to transmit packet while in state {}", state);
      }
    }
  }

  /**
   * Decrypts by channel, runs the protocol parser chosen by state and channel into a 512-byte
   * buffer, and turns the zero-terminated text result into a JSONObject.
   */
  public final JSONObject parsePacket(ChannelType channel, byte[] packet) throws JSONException, BluetoothMessagingException {
    byte[] plainBytes;
    switch (channel) {
      case DATA_CHANNEL:
        plainBytes = crypto.decryptResponse(packet);
        break;
      case OTA_COMMAND_CHANNEL:
      case OTA_DATA_CHANNEL:
        throw new BluetoothMessagingException("Unsupported transmit channel %s inside parsePacketToJson", channel);
      case SECURITY_CHANNEL:
        // Without local keys, the raw packet is returned as a JSONObject with a single hexBytes
        // field, and no parsing or status check takes place.
        if (crypto.isInitialized()) {
          plainBytes = crypto.decryptResponseA(packet);
        } else {
          LOG.debug("We're using an online key, so we can't decrypt the packet locally");
          final JSONObject response = new JSONObject();
          response.put("hexBytes", HexUtils.toHexString(packet));
          return response; // return the raw bytes as a hex string instead
        }
        break;
      default:
        throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
    }
    // The decrypted bytes are copied into a direct buffer for AugustLockProtocol's parsers. The
    // 512-byte output buffer caps the decoded text.
    ByteBuffer rxBuffer = ByteBuffer.allocateDirect(plainBytes.length);
    rxBuffer.put(plainBytes);
    ByteBuffer responseBuffer = ByteBuffer.allocateDirect(512);
    byte responseLen;
    // The parser depends on state. Authorized states accept data and security packets,
    // authorization accepts only security packets, and every other state is refused.
    switch (state) {
      case Authorized_ReadyToSend:
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
        switch (channel) {
          case DATA_CHANNEL:
            LOG.debug("Parsing incoming packet using parseResponsePacket");
            responseLen = AugustLockProtocol.parseResponsePacket(rxBuffer, responseBuffer);
            break;
          case SECURITY_CHANNEL:
            LOG.debug("Parsing incoming packet using parseSecurityResponsePacket");
            responseLen = AugustLockProtocol.parseSecurityResponsePacket(rxBuffer, responseBuffer);
            break;
          case OTA_COMMAND_CHANNEL:
          case OTA_DATA_CHANNEL:
            throw new BluetoothMessagingException("Jupiter OTA packets do not need to be decrypted");
          default:
            throw new BluetoothMessagingException("Unrecognized transmit channel %s inside parsePacketToJson", channel);
        }
        break;
      case Authorizing_WaitingForResponse:
        switch (channel) {
          case SECURITY_CHANNEL:
            LOG.debug("Parsing incoming packet using parseSecurityResponsePacket");
            responseLen = AugustLockProtocol.parseSecurityResponsePacket(rxBuffer, responseBuffer);
            break;
          default:
            throw new BluetoothMessagingException("While in state %s, we shouldn't be receiving updates on channel %s", state, channel);
        }
        break;
      default:
        throw new BluetoothMessagingException("Can't parse incoming packet when in state {}", state);
    }

    // The parser's return value goes through checkStatus before the output buffer is read.
    AugustLockProtocol.checkStatus(responseLen);
    byte[] responseBytes = new byte[512];

    responseBuffer.get(responseBytes);

    int contentLen = 0;
    // Scans for the first zero byte. If none is found, contentLen ends at 512 and the whole buffer
    // is used. Example: bytes '{', '}', 0 give contentLen 2 and the string {}.
    for (contentLen = 0; contentLen < 512; contentLen++) {
      if (responseBytes[contentLen] == 0) {
        // The response is zero-terminated; anything after it is unused.
        break;
      }
    }

    byte[] clippedResponseBytes = Arrays.copyOfRange(responseBytes, 0, contentLen);
    String responseString = new String(clippedResponseBytes, StandardCharsets.UTF_8);

    LOG.info("Packet received from lock");
    // Malformed text throws JSONException, which onCharacteristicChanged3 logs before dropping the
    // packet.
    return new JSONObject( responseString );
  }


  /**
   * Encrypts and transmits a command, and waits for its response if one is expected.
   * @throws BluetoothException if the command can't be sent in the current state or the write fails
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public final synchronized void sendCommand(final PeripheralSession command) throws BluetoothException {
    byte[] packedPayload;
    // The payload form depends on phase and channel. During authorization the bytes go out
    // unencrypted. Once authorized, DATA uses encryptForSendB, SECURITY uses encryptForSendA, and
    // OTA bytes go out raw.
    switch (state) {
      case Authorized_ReadyToSend:
        switch (command.channel) {
          case DATA_CHANNEL:
            packedPayload = crypto.encryptForSendB(command.key);
            break;
          case OTA_COMMAND_CHANNEL:
          case OTA_DATA_CHANNEL:
            packedPayload = command.key;
            break;
          case SECURITY_CHANNEL:
            packedPayload = crypto.encryptForSendA(command.key);
            break;
          default:
            throw new BluetoothMessagingException("Unexpected channel %s when trying to send command %s", command.channel, command.name);
        }
        break;
      case Authorizing_ReadyToSend:
        packedPayload = command.key;
        break;
      default:
        throw new BluetoothMessagingException("Unhandled state %s inside sendCommand", state);
    }
    // The timer is armed before the write. A command whose matcher is already matched expects no
    // reply, so it gets neither a timer nor Nops.
    if (command.lockCommand.isMatched() == false) {
      responseTimeoutTask = () -> onResponseTimeout(command);
      // Example: a timeoutMillis of 10000 makes onResponseTimeout run 10 s later, unless a match,
      // cancelCommand or a write failure cancels it first.
      TaskScheduler.postToMainThreadDelayed(responseTimeoutTask, command.timeoutMillis);
    } else {
      responseTimeoutTask = null;
      cancelNopTasks();
      LOG.info("There is no expected response for command {}.  No need for a timeout", command);
    }

    BluetoothGattCharacteristic characteristic;
    try {
      switch (command.channel) {
        case DATA_CHANNEL:
          characteristic = dataWriteCharacteristic;
          break;
        case SECURITY_CHANNEL:
          characteristic = securityWriteCharacteristic;
          break;
        case OTA_DATA_CHANNEL:
          characteristic = otaDataCharacteristic;
          break;
        case OTA_COMMAND_CHANNEL:
          characteristic = otaCommandCharacteristic;
          break;
        default:
          throw new BluetoothMessagingException("Unrecognized PendingCommand.txChannel %s inside sendCommand", command.channel);
      }
      writeCharacteristic(packedPayload, characteristic);
      LOG.debug("Sending command {} on channel {}", command.name, command.channel);
      // Keep-alives are scheduled only for DATA_CHANNEL commands flagged initialized, and
      // scheduleKeepAlive itself skips timeouts under 60 s.
      if (command.initialized && command.channel == ChannelType.DATA_CHANNEL) {
        scheduleKeepAlive(characteristic, command);
      }
    } catch (BluetoothException exception) {
      // On failure nothing stays armed, and pendingCommand and the state are untouched, so the
      // caller gets the exception while the connection stays in its ready state.
      if (responseTimeoutTask != null) {
        TaskScheduler.cancel(responseTimeoutTask);
        cancelNopTasks();
      }
      throw exception;
    }

    pendingCommand = command;    // We've transmitted this command successfully so we can mark it as pending
    switch (state) {
      case Authorized_ReadyToSend:
        // A reply is expected, so the state moves to the waiting state for this channel. That
        // state decides which incoming packets can complete the command.
        if (command.lockCommand.isMatched() == false) {
          switch (command.channel) {
            case DATA_CHANNEL:
              setState(ConnectionState4.Authorized_WaitingForDataResponse);
              break;
            case OTA_COMMAND_CHANNEL:
            case OTA_DATA_CHANNEL:
              setState(ConnectionState4.Authorized_WaitingForOTAResponse);
              break;
            case SECURITY_CHANNEL:
              setState(ConnectionState4.Authorized_WaitingForSecurityResponse);
              break;
            default:
              throw new BluetoothMessagingException("Unrecognized transmit channel {} inside sendCommand", command.channel);
          }
        } else if (command.lockCommand != null && command.lockCommand instanceof PacketMatcher.PreMatchedMatcher){
          sendNextQueuedCommand();//we consider lock got this command,so we want send next enqueued command
        }
        break;
      case Authorizing_ReadyToSend:
        // During authorization, only a command that awaits a reply changes the state; any other
        // leaves it at Authorizing_ReadyToSend.
        if (command.lockCommand.isMatched() == false) {
          setState(ConnectionState4.Authorizing_WaitingForResponse);
        }
        break;
      default:
        LOG.error("Unhandled state {} inside sendCommand", state);
    }
  }

  /**
   * Sends the "Security Terminate" command to the lock and moves to the Disconnecting state.
   * Stores the current time in `lastActivityMillis`
   * @throws BluetoothException if the command can't be built or written
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public synchronized void sendDisconnect() throws BluetoothException {
    // After the warning, the two waiting states fall through into the authorized branch, so
    // Terminate is sent even though a reply is outstanding. The pending command is not completed
    // here.
    switch (state) {
      case Authorized_WaitingForDataResponse:
      case Authorized_WaitingForSecurityResponse:
        LOG.warn("sendDisconnect called while a response is still pending for command {}", pendingCommand);
      case Authorized_ReadyToSend:
      case Disconnecting:
        // Entering Disconnecting first makes enqueueCommand2 refuse new commands. Disconnecting is
        // itself accepted, so a repeated call resends the encrypted terminate.
        setState(ConnectionState4.Disconnecting);
        LOG.info("Sending Security Terminate command");
        ByteBuffer txBuffer = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityTerminate(txBuffer));
        byte[] bytesToSend = crypto.encryptBuffer(txBuffer);
        writeCharacteristic(bytesToSend, securityWriteCharacteristic);
        break;
      case Authorizing_ReadyToSend:
      case Authorizing_WaitingForResponse:
        // Before authorization the pre-authorization variant of terminate is sent unencrypted,
        // like sendCommand's payloads in the Authorizing states.
        setState(ConnectionState4.Disconnecting);
        LOG.info("Sending Security Terminate command");
        ByteBuffer txBuffer2 = AugustLockProtocol.newSmallBuffer();
        AugustLockProtocol.checkStatus(AugustLockProtocol.augLockCmdSecurityTerminateBeforeAuthorized(txBuffer2));
        byte[] bytesToSend2 = HexUtils.toBytes(txBuffer2);
        writeCharacteristic(bytesToSend2, securityWriteCharacteristic);
        break;
      default:
        LOG.error("Unhandled state {} inside sendDisconnect", state);
    }
  }

  /**
   * This method SHALL NOT be called unless there is no pendingCommand waiting for a response.
   * Takes the first item from the command queue and tries to transmit it with sendCommand.
   * If sending fails, moves on to the next queued command.
   */
  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public final synchronized void sendNextQueuedCommand() {
    // Loops only to skip commands whose sendCommand throws; such a command is discarded and its
    // callback is not called. It stops after the first successful send or when the queue is empty.
    while (true) {
      try {
        if (commandQueue.size() == 0) {
          // There are no more commands to send
          return;
        }
        // Taking from the front keeps the order that enqueueCommand2 built.
        PeripheralSession command = commandQueue.remove(0);
        LOG.debug("Popped command {} from the front of the queue.  Queue size = {}", command, commandQueue.size());

        sendCommand(command);
        // The command has been transmitted, so we're done
        return;
      } catch (BluetoothException exception) {
        // This exception isn't useful enough to terminate the connection so we'll ignore it and try the next queued command
        LOG.error("Failed to send command inside sendNextCommandFromQueue.  Will move on to the next command", exception);
      }
    }
  }

  /**
   * Sets the state for this object
   * @param newState the new connection state
   */
  synchronized public void setState(ConnectionState4 newState) {
    // A call with the current state is ignored, so listeners hear only real transitions.
    if (state.equals(newState)) {
      return;
    }
    final ConnectionState4 oldState = state;
    LOG.info("Changing Connection state from {} to {}", oldState, newState);
    state = newState;
    // Each listener is notified asynchronously on the main thread with the captured old and new
    // states. A listener may therefore see a transition after later ones have already happened on
    // this object.
    for (final ConnectionListener listener : listeners) {
      TaskScheduler.postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onConnectionStateChanged(oldState, newState);
        }
      });
    }
  }


  @RequiresPermission(allOf={"android.permission.BLUETOOTH_CONNECT"})
  public final synchronized void writeCharacteristic(byte[] characteristicValue, BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException {
    // lastActivityMillis is updated only when the manager's write returns without throwing.
    AugustBluetoothManager.getInstance2().writeCharacteristic(characteristic, characteristicValue);
    lastActivityMillis = System.currentTimeMillis();
  }



}
