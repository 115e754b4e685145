package com.bradalia.luna.network.http;

import androidx.annotation.Nullable;

import com.bradalia.luna.model.Lock;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An error the bridge reported for a remote operation (RemoteBridgeConnection builds it from the
 * event's error field, or as the synthetic 402 of a client-side timeout), with the status code and
 * message the bridge sent. No file gives the bridge's table of codes, so getLockStatus reads the
 * message the way RemoteLockStatus reads lock states: a Lock.LockStatus name or the jammed-motor
 * errno names its status; the client timeout is a communication failure; any other error is a
 * failure of the lock operation.
 */
public class RemoteBridgeException extends HttpException {

    private static final int CLIENT_TIMEOUT_CODE = 402;
    private static final String REMOTE_LOCK_JAMMED = "ERRNO_MECH_POSITION";

    @Nullable
    private final String errorMessage;

    public RemoteBridgeException(Response<?> response) {
        super(response);
        errorMessage = readBody(response.errorBody());
    }

    @Nullable
    private static String readBody(@Nullable ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getMessage() {
        return errorMessage != null ? errorMessage : super.getMessage();
    }

    public Lock.LockStatus getLockStatus() {
        if (REMOTE_LOCK_JAMMED.equals(errorMessage)) {
            return Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED;
        }
        for (Lock.LockStatus status : Lock.LockStatus.values()) {
            if (status.name().equals(errorMessage)) {
                return status;
            }
        }
        if (code() == CLIENT_TIMEOUT_CODE) {
            return Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE;
        }
        return Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE;
    }
}
