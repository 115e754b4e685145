/*
 * Bridges Java to native lock-command code loaded through JNI: each native method takes a
 * caller-supplied buffer as its first argument and returns a single status byte. Callers get a
 * direct buffer from newSmallBuffer or newLargeBuffer, hand it to one of the command builders or
 * packet parsers, then pass the returned byte to checkStatus, which turns any nonzero result into
 * a BluetoothMessagingException. The class holds no state beyond the logger. The native library
 * must be loaded before any native method can run, and the static initializer does this when the
 * class is first initialized.
 */
package com.bradalia.ble2.proto;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;

import java.nio.ByteBuffer;

import unnamed.Logger4;
import unnamed.LoggerProvider;

@SuppressWarnings({"checkstyle:MethodCount", "checkstyle:MethodName", "checkstyle:LineLength", "checkstyle:LocalVariableName", "checkstyle:ParameterName"})
public class AugustLockProtocol {
    public static final Logger4 log = LoggerProvider.getLogger(AugustLockProtocol.class);

    // Load the augustLockComm library which has native JNI interface
    // to access the AugustLockComm C code
    static {
        // If the library can't be found, System.loadLibrary throws UnsatisfiedLinkError during
        // class initialization, so the first use of this class fails rather than a later native
        // call.
        System.loadLibrary("augustLockComm");
    }

    // Returns a new direct buffer of fixed capacity; direct allocation puts its memory outside the
    // Java heap, where JNI code can reach its contents by address without copying.
    public static ByteBuffer newSmallBuffer() {
        return ByteBuffer.allocateDirect(18);
    }

    // Same as newSmallBuffer but with the larger fixed capacity; each call allocates a fresh
    // buffer with position 0 and limit equal to capacity.
    public static ByteBuffer newLargeBuffer() {
        return ByteBuffer.allocateDirect(108);
    }


    // Zero is the only value that returns normally. Codes 1 to 4 each log an error and throw with
    // a fixed name; for example, 4 logs the checksum message and throws StatusInvalidChecksum. Any
    // other value, positive or negative since byte is signed, logs and throws with its decimal
    // form as the message: 9 gives "9" and 0xFF gives "-1".
    public static void checkStatus(byte status) throws BluetoothMessagingException {
        if (status != 0) {
            if (status == 1) {
                log.error("StatusInvalidParameter means that AugustLockComm JNI function failed");
                throw new BluetoothMessagingException("StatusInvalidParameter");
            }
            if (status == 2) {
                log.error("StatusNotImplemented means that AugustLockComm JNI function failed");
                throw new BluetoothMessagingException("StatusNotImplemented");
            }
            if (status == 3) {
                log.error("StatusMissingParameter means that AugustLockComm JNI function failed");
                throw new BluetoothMessagingException("StatusMissingParameter");
            }
            if (status == 4) {
                log.error("StatusInvalidChecksum means that checksum is invalid");
                throw new BluetoothMessagingException("StatusInvalidChecksum");
            }
            log.errorFormat("Status {} means that AugustLockComm JNI function failed", status);
            throw new BluetoothMessagingException(Integer.toString(status));
        }
    }

    // The SlotTwobytes variant takes the slot as an int where the other takes a byte scheduleId,
    // so slot values beyond the byte range can be passed from Java; both return a status for
    // checkStatus.
    public static native byte augSetAccessSchedule(ByteBuffer outCmd, byte scheduleType, byte scheduleId, byte dayBitMask, int startDate, int endDate);
    public static native byte augSetAccessScheduleSlotTwobytes(ByteBuffer outCmd, int slot, byte scheduleType, byte dayBitMask, int startDate, int endDate);

    // Counts such as nParams and pwLength are passed separately from the buffers they describe, so
    // the caller must keep each count consistent with what its buffer holds.
    public static native byte augLockSetUnityParameters(ByteBuffer outCmd, ByteBuffer data16, ByteBuffer values, byte nParams);
    public static native byte augLockWifiSetupParams(ByteBuffer outCmd, ByteBuffer ssid, ByteBuffer password, byte security, byte channel, byte flags, byte pwLength);
    public static native byte augLockEnterCredentialLearnMode(ByteBuffer outCmd, byte action, byte credType, byte credIndex, ByteBuffer data);
    public static native byte augLockRemoveCredential(ByteBuffer outCmd, byte credType, byte index);
    public static native byte augLockGetUnityParameters(ByteBuffer outCmd, ByteBuffer data16, byte nParams);
    public static native byte augLockFactoryReset(ByteBuffer outCmd, byte sendResponse);
    // Unlike the command builders, this and parseResponsePacket take a received packet as the
    // second buffer alongside outCmd.
    public static native byte parseSecurityResponsePacket(ByteBuffer outCmd, ByteBuffer responsePacket);

    public static native byte augLockGetUnityKeyCode(ByteBuffer outCmd, int stage);
    public static native byte augLockUnityHostFactoryReset(ByteBuffer outCmd);
    public static native byte augLockExtModuleSerial(ByteBuffer outCmd);
    public static native byte augLockExtModuleCommand(ByteBuffer outCmd, byte subCommand);

    public static native byte augLockGetUnityHostLockInfo(ByteBuffer outCmd);
    public static native byte augLockGetUnityLockFWVersions(ByteBuffer outCmd);

    public static native byte augLockCmdSetTimeZone(ByteBuffer outCmd, byte useDST, byte isStandardTime, byte currentDSTOffset, long unixEpochtime, long utcToLastRuleChange);

    public static native byte augLockCmdNop(ByteBuffer outCmd);
    // Status and parameter selectors here are passed as Java Strings rather than numeric codes.
    public static native byte augLockCmdGetStatus(ByteBuffer outCmd, String statusName);
    public static native byte augLockCmdUnlock(ByteBuffer outCmd);
    public static native byte augLockCmdWifiReset(ByteBuffer outCmd);
    public static native byte augLockCmdWiFiSetup(ByteBuffer outCmd, byte keySize, ByteBuffer key);
    public static native byte augLockCmdGetLog(ByteBuffer outCmd);
    public static native byte augLockCmdLockWithOptype(ByteBuffer outCmd, byte execTime);
    public static native byte augLockCmdLock(ByteBuffer outCmd);
    public static native byte augLockCmdSetOutputConfig(ByteBuffer outCmd, int outputIndex, int outputType, int initStateAndDly);
    public static native byte augLockCmdSetParameter(ByteBuffer outCmd, String parameterName, int val);
    public static native byte augLockCmdGetParameter(ByteBuffer outCmd, String parameterName);
    public static native byte augLockCmdSetRTC(ByteBuffer outCmd, long unixEpochtime);
    public static native byte augLockCmdCalibrateLock(ByteBuffer outCmd);
    public static native byte augLockCmdUnlockKey(ByteBuffer outCmd, ByteBuffer credential);
    public static native byte augLockCmdSetKeypadKey(ByteBuffer outCmd, ByteBuffer credential);
    public static native byte augLockCmdSetKeypadKeySlotTwobytes(ByteBuffer outCmd, ByteBuffer credential, int accessTime, byte flags);
    public static native byte augLockCmdSetKeypadSchedule(ByteBuffer outCmd, byte scheduleType, int startTime, int endTime);
    public static native byte augLockCmdCommitKeypad(ByteBuffer outCmd, ByteBuffer credential, int accessTime);
    public static native byte augLockCmdCommitKeypadSlotTwobytes(ByteBuffer outCmd, ByteBuffer credential, int accessTime, byte flags);
    public static native byte augLockCmdClearKeypadKey(ByteBuffer outCmd, ByteBuffer credential, int accessTime);
    public static native byte augLockCmdClearKeypadKeySlotTwoBytes(ByteBuffer outCmd, ByteBuffer credential, int accessTime, byte flags);
    public static native byte augLockCmdClearAllKeypadKeys(ByteBuffer outCmd);
    public static native byte augLockCmdCalibrateMag(ByteBuffer outCmd, byte axisSelect, byte testType, byte maxPeaks, byte calibrate, byte automaticCalibration);
    public static native byte parseResponsePacket(ByteBuffer outCmd, ByteBuffer responsePacket);

    // The security commands select keys by int index and take key material in ByteBuffer
    // arguments.
    public static native byte augLockCmdSecurityInitializationCommandWithIndex(ByteBuffer outCmd, int commandAugKeyIndex, int mobileKeyIndex, byte dataSize);
    public static native byte augLockCmdSecurityWriteLowerHandshakeKeyBytes(ByteBuffer outCmd, ByteBuffer data);
    public static native byte augLockCmdSecurityWriteUpperHandshakeKeyBytes(ByteBuffer outCmd, ByteBuffer data);
    public static native byte augLockCmdSecuritySendMobileKeyWithIndex(ByteBuffer outCmd, int bleAuthenticationKeyIndex, int mobileKeyIndex, byte handshakeKeyIndex);
    public static native byte augLockCmdSecurityCommitHandshakeKey(ByteBuffer outCmd, ByteBuffer data1, int dataLength);
    public static native byte augLockCmdSecurityDeleteHandshakeKey(ByteBuffer outCmd, int blockNum);
    public static native byte augLockCmdSecurityTerminate(ByteBuffer outCmd);
    public static native byte augLockCmdSecurityTerminateBeforeAuthorized(ByteBuffer outCmd);

    public static native byte augLockCmdClearIOConfig(ByteBuffer outCmd, int outputIndex, int outputType);
    public static native byte augLockCmdZWave(ByteBuffer outCmd, byte enable);
}
