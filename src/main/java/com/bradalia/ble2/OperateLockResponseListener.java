/*
 * Drives a single lock operation to a final result that is reported once through the callback. The
 * constructor registers the listener with the agent, and onResponse first handles the reply to the
 * operate command. On a failure or timeout it checks the last lock state pushed by the lock; if
 * none has arrived, it asks the agent for the lock state and handles that reply instead. Every
 * decided path ends in finish, which moves to Finished, unregisters from the agent and invokes the
 * callback. Lock state updates received while waiting are kept in lockStatus and decide whether
 * the lock reached the requested position.
 */
package com.bradalia.ble2;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;

import java.util.Objects;

import unnamed.ResponseCallback;
import unnamed.DoorState;
import org.json.JSONObject;
import unnamed.LockActionType;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.ProtoLockState;

public class OperateLockResponseListener implements LockBleAgent.AgentListener, ResponseCallback {
    public static final Logger4 LOGGER = LoggerProvider.getLogger(OperateLockResponseListener.class);
    /**
     * Starts out waiting for the operate reply. The state selects which handler onResponse uses,
     * and only finish sets it to Finished.
     */
    public OperateState state = OperateState.WaitingForLockActionResponse;
    /**
     * Latest lock state, taken from pushed state changes or from the lock-state reply; it stays
     * null until one arrives.
     */
    public ProtoLockState lockStatus;
    public LockActionType lockAction;
    /**
     * The failure saved before the lock-state query, so that its detail can be carried into the
     * final result.
     */
    public OperateResult lastResult;
    public OperateResult.ResultCallback callback;
    public LockBleAgent agent;

    public OperateLockResponseListener(@NonNull LockBleAgent agent, @NonNull LockActionType lockAction, OperateResult.ResultCallback callback) {
        if(agent == null) {
            throw new IllegalArgumentException("bluetoothAgent cannot be null in constructor for OperateLockResponseListener");
        }
        if(lockAction == null) {
            throw new IllegalArgumentException("lockAction cannot be null in constructor for OperateLockResponseListener");
        }
        this.agent = agent;
        // Registering here means the listener receives lock state changes from construction on,
        // before the reply to the operate command arrives.
        this.agent.addListener(this);
        this.lockAction = lockAction;
        this.callback = callback;
    }
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_CONNECT})
    @Override
    public void onResponse(@Nullable JSONObject response, @Nullable BluetoothException exception) {
        // The same object is the callback for both the operate command and the lock-state request,
        // so the state tells which reply this is.
        switch (state) {
            case WaitingForLockActionResponse:
                handleOperateResponse(response, exception);
                break;
            case WaitingForLockStateResponse:
                handleLockStateResponse(response, exception);
                break;
            case Finished:
                LOGGER.error("onResponse called while in lock state {}. This should never happen", state);
                break;
            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onResponse", state);
        }
    }
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_CONNECT})
    public final void handleOperateResponse(@Nullable JSONObject response, @Nullable BluetoothException exception) {
        if (response != null) {
            try {
                JSONObject payload = response.getJSONObject("payload");
                String error = payload.getString("error");
                // Only COMM_SUCCESS counts as success. Any other error code, such as
                // MECH_POSITION, goes through handleFailedAction, which may still report success
                // if the lock reached the target.
                if (error.equals("COMM_SUCCESS")) {
                    LOGGER.notice("The lock operation {} was successful.", lockAction);
                    finish(new OperateResult("SUCCESS_NO_ISSUES", ""));
                } else {
                    LOGGER.warn("A failure of type {} occurred while operating the lock. " +
                            "This often means that something impeded the lock from moving to the desired position", error);
                    OperateResult result = new OperateResult("FAILED", error);
                    handleFailedAction(result);
                }
            } catch (Exception ex) {
                LOGGER.critical("Failed to parse response to command {}", lockAction, ex);
                finish(new OperateResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        } else {
            LOGGER.info("An exception {} means that the firmware failed to respond to the command {}",
                    exception.getClass(), lockAction, exception);
            // Only a timeout leads to a state check, since the lock may have moved without
            // replying; any other exception fails at once.
            if (exception instanceof BluetoothTimeoutException) {
                OperateResult result = new OperateResult("FAILED", "TIMEOUT");
                handleFailedAction(result);
            } else {
                finish(new OperateResult("FAILED", "UNKNOWN_ERROR"));
            }
        }
    }
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_CONNECT})
    public final void handleFailedAction(OperateResult result) {
        // A lock state that has already arrived makes the query unnecessary, and the result is
        // decided from it while keeping the error detail. For example, LOCK with an error but
        // state Locked gives SUCCESS_NEEDS_CALIBRATION with that detail.
        if (lockStatus != null) {
            if (isLockStatusSuccessful(lockStatus)) {
                // The operation reported an error, but the lock still ended up in the requested position.
                LOGGER.fine("Lock state {} means that the lock action {} was successful. " +
                        "But the firmware is acting weird and may need calibration.", lockStatus, lockAction);
                finish(new OperateResult("SUCCESS_NEEDS_CALIBRATION", result.detail));
            } else {
                LOGGER.fine("Lock state {} means that the lock action {} failed.", lockStatus, lockAction);
                finish(new OperateResult("FAILED", result.detail));
            }
            return;
        }

        try {
            LOGGER.notice("Even though we didn't get a response to command {}, it's still possible that the action {} was successful.  " +
                    "Now querying the state of the lock to see", lockAction);
            // State and lastResult are set before the request is sent, so that whenever the reply
            // arrives it is routed to handleLockStateResponse with the saved detail.
            state = OperateState.WaitingForLockStateResponse;
            lastResult = result;
            agent.requestLockState(this);
        } catch (BluetoothException exception) {
            LOGGER.failure("Failed to send command Get Lock State", exception);
            // If the request cannot be sent, the operation ends here and no reply is expected.
            finish(new OperateResult("FAILED", "NO_LOCK_STATUS_ERROR"));
        }
    }
    public final void handleLockStateResponse(@Nullable JSONObject response, @Nullable BluetoothException exception) {
        if (response != null) {
            try {
                JSONObject payload = response.getJSONObject("payload");
                String lockStateText = payload.getString("value");
                lockStatus = ProtoLockState.fromString(lockStateText);

                // A mechanical position error counts as a failure even when the lock state matches
                boolean skip = lastResult != null && Objects.equals(lastResult.detail, "MECH_POSITION");
                if (!skip && isLockStatusSuccessful(lockStatus)) {
                    LOGGER.fine("Lock state {} means that lock action {} was probably successful.", lockStatus, lockAction);
                    finish(new OperateResult("SUCCESS_NEEDS_CALIBRATION", lastResult != null ? lastResult.detail : "UNKNOWN_ERROR"));
                    return;
                }

                LOGGER.fine("The lock state is currently {}. This means that lock action {} failed.", lockStatus, lockAction);
                String message = lastResult != null ? lastResult.detail : "UNKNOWN_ERROR";
                finish(new OperateResult("FAILED", message));
            } catch (Exception ex) {
                LOGGER.failure("Failed to process response to getLockState", ex);
                finish(new OperateResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        } else {
            // Without a lock-state reply there is no way to check the position, so the result is
            // failed.
            LOGGER.failure("No response to getLockState", exception);
            finish(new OperateResult("FAILED", "NO_LOCK_STATUS_ERROR"));
        }
    }

    public final void finish(final OperateResult result) {
        // This guard makes finish idempotent: only the first result reaches the callback.
        if (state.equals(OperateState.Finished)) {
            LOGGER.fine("Attempting to set result = {} after the lock action {} is already finished", result, lockAction);
            return;
        }

        LOGGER.debug("Finishing action {} with result {}", lockAction, result);
        // The state is set and the listener removed before the callback runs, so any event the
        // callback triggers finds this listener already finished.
        state = OperateState.Finished;
        agent.removeListener(this);

        if(callback != null) callback.onResult(lockAction, result);
    }
    @Override
    public void onDisconnected(@NonNull LockBleAgent agent) {
        // A disconnect while waiting changes nothing here; only the Finished case unregisters the
        // listener again.
        switch (state) {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:
                break;
            case Finished:
                // Already finished; make sure this listener is no longer registered
                this.agent.removeListener(this);
                break;
            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onDisconnected", state);
                return;
        }
    }

    @Override
    public void onDoorAndLockStateChanged(@NonNull DoorState doorState, @NonNull ProtoLockState lockState) {
        onDoorStateChanged(doorState);
        onLockStateChanged(lockState);
    }

    @Override
    public void onDoorStateChanged(@NonNull DoorState doorState) {
        LOGGER.finer("received DoorState {} in OperateLockResponseListener - ignoring", doorState);
    }

    @Override
    public void onLockStateChanged(@NonNull ProtoLockState lockState) {
        switch (state) {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:
                if (lockStatus != null) {
                    LOGGER.fine("Got another lockState packet from the lock.  " +
                                    "Previously, the lockState was {}, Now the lockState is {}",
                            lockStatus, lockState);
                }
                lockStatus = lockState;
                break;
            case Finished:
                // Remove the listener so we don't get this message again
                LOGGER.error("onLockStateChanged called while in lock state {}", state);
                agent.removeListener(this);
                break;
            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onLockStateChanged", state);
        }
    }
    /**
     * Maps the requested action to the one lock state that counts as success: SECURE to Secure,
     * LOCK to Locked and UNLOCK to Unlocked. Any other action logs an error and returns false.
     */
    public final boolean isLockStatusSuccessful(ProtoLockState lockState) {
        boolean isSuccess = false;
        switch (lockAction) {
            case SECURE:
                isSuccess = lockState.equals(ProtoLockState.Secure);
                break;
            case LOCK:
                isSuccess = lockState.equals(ProtoLockState.Locked);
                break;
            case UNLOCK:
                isSuccess = lockState.equals(ProtoLockState.Unlocked);
                break;
            default:
                LOGGER.error("Unrecognized lockAction {} inside isLockStatusSucceess", lockAction);
        }
        return isSuccess;
    }

    public enum OperateState {
        WaitingForLockActionResponse,
        WaitingForLockStateResponse,
        Finished,
    }
}
