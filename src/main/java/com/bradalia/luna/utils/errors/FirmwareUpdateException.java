package com.bradalia.luna.utils.errors;

/**
 * A firmware update failed; the error code tells the known cases apart (1001: the firmware file
 * is empty).
 */
public class FirmwareUpdateException extends Exception {

    private final int errorCode;

    public FirmwareUpdateException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
