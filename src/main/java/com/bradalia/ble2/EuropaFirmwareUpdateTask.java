/*
 * Drives an over-the-air firmware update of a lock over Bluetooth by stepping through the lock's
 * OTA state machine until the image is verified and programmed. run takes a process-wide guard and
 * fetches the lock connection. It then asks the lock for its state with getProgress on each pass
 * and calls the method for that state: prepare, send the header, stream the patch in chunkSize
 * pieces, send the signature, verify a CRC32 of the patch, and finally trigger programming. The
 * firmware file is read as an 11-byte metadata header, a patch of file length minus 75 bytes, and
 * a trailing 64-byte signature. Chunk counters feed reportProgress, and the waits for the lock to
 * reboot and reconnect report time-based progress on the current ProgressTracker step.
 */
package com.bradalia.ble2;

import android.Manifest;
import android.os.SystemClock;

import androidx.annotation.RequiresPermission;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import unnamed.ChipsetHelper;
import unnamed.BluetoothCapabilities;
import unnamed.KeypadStatus;
import unnamed.ExpectedDurationProvider;
import org.json.JSONObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.JupiterOtaResponseParser;
import unnamed.JupiterOtaResponseParser.OtaCommand;
import unnamed.JupiterOtaResponseParser.OtaState;
import unnamed.ProgressAutoUpdater;
import unnamed.ProgressListener;
import unnamed.ProgressTracker;
import unnamed.TaskScheduler;
import unnamed.ZWaveCommandResponse;

/**
 * Instance fields carry state between the step methods, so every step reads and updates the same
 * lock agent, chunk counters and progress tracker.
 */
public class EuropaFirmwareUpdateTask extends FirmwareUpdateGuard {
    public static final Logger4 LOGGER = LoggerProvider.getLogger(EuropaFirmwareUpdateTask.class);
    /**
     * Static, so the size granted through setPacketSize is shared by every instance and is the
     * unit for patch reads, chunk counting and the duration estimates.
     */
    public static int chunkSize = 100;
    public final AugustBluetoothManager manager = AugustBluetoothManager.getInstance2();
    public String lockId;
    /**
     * Agent for the connected lock; programFirmware clears it while the lock reboots and
     * waitForLockConnection assigns the fresh connection.
     */
    public LockBleAgent lock;
    public File firmwareFile;
    public String version;
    public ProgressTracker progress;
    /**
     * Used only when reconnecting and flashing; a non-null lockType takes precedence over these
     * keys when reconnect options are built.
     */
    public LockPeripheralInfo.LockKeys connectionOptions;
    public AugustBluetoothManager.ConnectionType lockType;
    /**
     * totalChunks counts the DOWNLOAD command, every patch chunk and the signature, and chunksSent
     * advances as each one goes out, giving the fraction that reportProgress posts.
     */
    public long totalChunks = 0L;
    public int chunksSent = 0;
    /**
     * Count at the last posted progress update, used by reportProgress to throttle updates.
     */
    public int lastReportedChunks = 0;
    public String chipset;
    /**
     * Ends the state loop in run once the VERIFIED state has been handled.
     */
    public boolean finished = false;
    /**
     * True only for the chipset "sd"; selects the Z-Wave programming path and an extra Z-Wave
     * command before the transfer.
     */
    public boolean useSdFlash = false;
    public final boolean zWave;
    public BluetoothCapabilities deviceInfo;

    /**
     * Requires a non-null chipset, since equals is called on it. Leaves progress and deviceInfo
     * unset; the six-argument constructor fills both and builds the step list that run and the
     * listener methods use.
     */
    public EuropaFirmwareUpdateTask(final String lockId, final File firmwareFile, final String version, final String chipset, final boolean zWave) {
        this.zWave = zWave;
        if (lockId == null || lockId.isEmpty())
            throw new IllegalArgumentException("LockId parameter is null or empty inside EuropaFirmwareUpdateTask " +
                    "constructor");
        if (firmwareFile == null)
            throw new IllegalArgumentException("FirmwareFile is null inside EuropaFirmwareUpdateTask constructor");
        if (version == null || version.isEmpty())
            throw new IllegalArgumentException("Version is null or empty inside EuropaFirmwareUpdateTask constructor");
        this.lockId = lockId;
        this.firmwareFile = firmwareFile;
        // Keeps only the part after the underscore when splitting gives exactly two parts, so
        // "x_1.2.3" becomes "1.2.3" while "1.2.3" or "a_b_c" stay whole; the result is compared
        // with the lock's major.minor.patch and with the Z-Wave version.
        String[] splitVersion = version.split("_");
        this.version = splitVersion.length == 2 ? splitVersion[1] : version;
        this.chipset = chipset;
        this.useSdFlash = chipset.equals("sd");
    }

    public EuropaFirmwareUpdateTask(final String lockId, final File firmwareFile, final String version,
                                    final String chipset, final boolean zWave,
                                    final BluetoothCapabilities deviceInfo) {
        this(lockId, firmwareFile, version, chipset, zWave);
        this.deviceInfo = deviceInfo;

        // The tracker is created here, so only objects built through this constructor have
        // progress set.
        initProgressSteps();
    }

    /**
     * Skips the metadata header of the firmware file and returns the CRC32 of the number of bytes specified by the bytes parameter
     *
     * @param firmwareFile The firmware file to compute the crc from
     * @param bytes        The number of bytes to compute the crc on
     * @return the CRC32 value of the data after the header
     */
    public static long computeCrcOfSentBytes(File firmwareFile, int bytes) throws IOException {
        long crc;
        try (FileInputStream fin = new FileInputStream(firmwareFile)) {
            // The patch starts after the 11-byte header, so the CRC covers bytes 11 up to 11 +
            // bytes; with bytes 300 that is offsets 11 through 310.
            long skipped = fin.skip(11L);
            if (skipped != 11L) {
                throw new IOException(String.format("Could not skip the meta data header.  There are only %d bytes in the file.", skipped));
            }
            byte[] crcBytes = new byte[bytes];
            int read = fin.read(crcBytes);
            // A zero byte count passes this check and checksums no data; any other short read
            // throws. The result is compared with the part_crc the lock reports.
            if ((read == 0 || read != bytes) && bytes != 0) {
                throw new IOException(String.format("Could not calculate CRC  There are only %d bytes in the file.", read));
            }
            Checksum checksum = new CRC32();
            checksum.update(crcBytes);
            crc = checksum.getValue();

        }
        LOGGER.info("CRC from file is 0x{}.  File size is {} bytes", Long.toHexString(crc), firmwareFile.length());
        return crc;
    }

    /**
     * Returns the CRC32 of the patch data of the firmware file, without the metadata header and the signature
     *
     * @param firmwareFile The firmware file to compute the crc from
     * @return the CRC32 value of the patch data
     */
    public static long computeCrcOfPatch(File firmwareFile) throws IOException {
        long crc;
        try (DataInputStream fin = new DataInputStream(new FileInputStream(firmwareFile))) {
            long skipped = fin.skip(11L);
            if (skipped != 11L) {
                throw new IOException(String.format("Could not skip the meta data header.  There are only %d bytes in the file.", skipped));
            }
            // The length excludes the 11-byte header and the 64-byte signature, so a 10075-byte
            // file yields 10000 bytes at offsets 11 through 10010; readFully throws EOFException
            // if fewer are present.
            byte[] crcBytes = new byte[(int) (firmwareFile.length() - 75L)];
            fin.readFully(crcBytes);
            Checksum checksum = new CRC32();
            checksum.update(crcBytes);
            crc = checksum.getValue();
        }
        LOGGER.info("CRC from file is 0x{}.  File size is {} bytes", Long.toHexString(crc), firmwareFile.length());
        return crc;
    }

    /**
     * Listeners receive step progress from the tracker built in initProgressSteps.
     */
    public synchronized void addListener(ProgressListener listener) {
        progress.addListener(listener);
    }

    public synchronized void removeListener(ProgressListener listener) {
        progress.removeListener(listener);
    }

    @Override
    public synchronized long getExpectedDuration() {
        return progress.getExpectedDuration();
    }

    @Override
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT})
    public void run() {

        // These checks throw before the guard is taken, so no guard has to be released on these
        // paths.
        if (lockId == null)
            throw new IllegalStateException("Can't run the EuropaFirmwareUpdateTask on a lockId that is null");
        if (firmwareFile == null || !firmwareFile.exists() || !firmwareFile.canRead())
            throw new IllegalStateException("FirmwareFile parameter is invalid in call to EuropaFirmwareUpdateTask" +
                    ".run");

        // Enum durations are process-wide, so each run restores the programming step to 25
        // seconds.
        ProgressStep.ProgrammingFirmware.expectedDuration = 25000L;

        // The check and set happen together under the class monitor. When a guard is already held,
        // this throws outside the try below, so the finally block never clears a guard this task
        // did not set.
        synchronized (EuropaFirmwareUpdateTask.class) {
            if (hasFirmwareGuard()) {
                throw new IllegalStateException("Can't run EuropaFirmwareUpdateTask, another one is already in progress");
            }
            setFirmwareGuard(firmwareFile);
        }

        try {
            progress.startStep(ProgressStep.GettingBluetoothConnection);
            lock = manager.getConnectionById(lockId);

            // Negotiates the packet size before any transfer: 514 bytes requested for devices with
            // large-packet support, otherwise 100, and the manager's answer becomes chunkSize.
            setPacketSize(getMaxPacketSize(deviceInfo));

            if (lock == null) {
                throw new BluetoothConnectionException("Can't install firmware for lockId %s because we're no longer " +
                                                       "connected to this lock", lockId);
            }

            lock.ensureHomekitAdvertising();

            // Only the sd path issues Z-Wave command 1 before the transfer; its response is not
            // examined.
            if (useSdFlash) {
                lock.getZWaveResponse(1);
            }

            // 90 seconds becomes 90000 ms for the update; the parameter is set back to 30000 ms
            // after the loop.
            long disconnectTime = TimeUnit.SECONDS.toMillis(90);
            lock.setParameterAndVerify("BLE_INACTIVITY_TIMEOUT", (int) disconnectTime);

            progress.startStep(ProgressStep.CheckingFirmwareState);
            Progress prog = getProgress();
            // May abort a mismatched or inconsistent transfer on the lock, and sets the chunk
            // totals used by reportProgress before the loop starts.
            validateStartState(prog);

            // The state is read back from the lock on every pass, so the lock's reported state,
            // not the value a step method writes into prog, picks the next step.
            while (!finished) {
                prog = getProgress();
                switch (prog.state) {
                    case IDLE:
                    case ABORTED:
                        prepareDownload(prog);
                        break;
                    case READY_FOR_DOWNLOAD:
                        startDownload(prog);
                        break;
                    case DATA_TRANSFER:
                        transferPatch(prog);
                        break;

                    case SIGNATURE_TRANSFER:
                        transferSignature(prog);
                        break;

                    case PAUSED:
                        resumeOta(prog);
                        break;

                    case TRANSFER_COMPLETE:
                        //the lock will verify the data is intact then prog will be OtaState.VERIFIED
                        verifyFirmware(prog);
                        break;

                    // Programming happens once; finished is set only after it returns, and an
                    // exception from programming lands in the outer catch instead.
                    case VERIFIED:
                        if (useSdFlash)
                            programZWaveFirmware();
                        else
                            programFirmware();
                        finished = true;
                        LOGGER.error("Firmware update VERIFIED");
                        break;
                    case PAUSED_VERIFIED:
                        resumeOta(prog);
                        break;
                    // States with no case here end the update through the outer catch.
                    default:
                        throw new IllegalStateException("Unknown OTA sta " + prog.state.toString());
                }
            }
            // Reached only after the loop completes; a failure here is logged without failing the
            // update.
            try {
                if (lock != null) {
                    // set the inactivity timeout back.
                    lock.setParameterAndVerify("BLE_INACTIVITY_TIMEOUT", (int) TimeUnit.SECONDS.toMillis(30L));
                }
            } catch (Exception e) {
                LOGGER.error("BLE INACTIVITY TIMEOUT failed", e);
            }
        } catch (Exception e) {
            // Any Exception inside the update is logged here rather than thrown to the caller.
            LOGGER.error("Firmware update failed", e);
        } finally {
            if (progress != null) progress.reset(); //make the progress quiet again, for the next firmware update!
            // Releases the guard taken above on both success and failure.
            clearFirmwareGuard();
        }
    }

    /**
     * Sends the OTA finish, sleeps 5 seconds, then waits for a new connection: up to 300 seconds
     * on a Nordic chip, otherwise 25 seconds. Once reconnected, it flashes through the transport
     * while an auto-updating progress step runs, and the updater is cancelled even if flashing
     * throws.
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN})
    public final void programFirmware() throws InterruptedException, BluetoothException {
        // Read before the finish command so the log can show both the old and the new version.
        String currentVersion = lock.getTransport().getFirmwareVersion();

        final long waitTime;
        if (isNordicChip()) {
            waitTime = 300000L;
        } else {
            waitTime = 25000L;
        }

        LOGGER.debug("Wait time is {} milliseconds", waitTime);

        LOGGER.debug("Setting flag to program the Dialog firmware. This will trigger a disconnect");
        lock.sendOtaFinish();

        //We're now waiting for the lock to disconnect and re-connect.
        //give it 5 seconds to reset then start looking for the lock.
        long waitAfterFlashFinished = 5000L;
        LOGGER.debug("Waiting {} ms for the refresh of the chip. During this time, you cannot use Bluetooth", waitAfterFlashFinished);

        // Sleeps the thread directly rather than calling waitFor, so no progress updates are
        // posted during these 5 seconds.
        Thread.sleep(waitAfterFlashFinished);

        lock = null; //remove reference to bluetooth agent, until it is valid again!

        //wait for the lock's bluetooth agent to appear
        long startTime = SystemClock.elapsedRealtime();
        // With the callback flag, the wait prohibits connections briefly and then fetches a fresh
        // agent; it throws BluetoothException if lock is still null when the time runs out.
        waitForLockConnection(waitTime, true);

        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        LOGGER.info("Finished waiting with progress. Time taken: {} seconds", elapsedTime / 1000L);

        progress.startStep(ProgressStep.RefreshingFirmwareVersion);
        // Scheduled with no delay so the step shows movement while flash blocks.
        ProgressAutoUpdater progressusmth = new ProgressAutoUpdater(progress, ProgressStep.RefreshingFirmwareVersion);
        TaskScheduler.scheduleDelayed(progressusmth, 0);
        try {
            lock.getTransport().flash(lock, connectionOptions, deviceInfo);
            LOGGER.info("Firmware update complete. The Bluetooth firmware has been upgraded from version {} to version {}",
                    currentVersion, lock.getTransport().getFirmwareVersion());
        } finally {
            TaskScheduler.cancel(progressusmth);
        }
    }

    /**
     * Sends the OTA finish and waits 5 seconds without reconnecting, keeping the current agent.
     * With Z-Wave enabled, it waits 40 more seconds, then polls Z-Wave command 9 until a
     * successful reply without flag 16 reports a version; a match returns and a mismatch throws.
     * If every attempt passes without such a reply, the method returns normally. The finally block
     * runs the transport flash on each exit, including the mismatch exception.
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT})
    public final void programZWaveFirmware() throws Exception {
        long waitAfterFlashFinished = 5000L;

        lock.sendOtaFinish();

        //give it 5 seconds to reset
        waitFor(waitAfterFlashFinished);

        progress.startStep(ProgressStep.RefreshingFirmwareVersion);
        ProgressAutoUpdater progressusmth = new ProgressAutoUpdater(progress, ProgressStep.RefreshingFirmwareVersion);
        TaskScheduler.scheduleDelayed(progressusmth, 0);
        try {
            if (zWave) {
                String newFirmware;
                progress.startStep(ProgressStep.RefreshingZWaveFirmwareVersion);

                //wait for the ZWAVE to finish upgrading
                long zWaveRebootTime = TimeUnit.SECONDS.toMillis(40);
                waitFor(zWaveRebootTime);

                long millisBetweenAttempts = TimeUnit.SECONDS.toMillis(5);
                final int attempts = 11;
                int attemptsRemaining = attempts;
                // The post-decrement runs the body for values 11 down to 1. That is 11 attempts,
                // each followed by a 5-second wait, adding up to 55 seconds after the 40-second
                // reboot wait.
                while (attemptsRemaining-- > 0) {
                    JSONObject response = lock.getZWaveResponse(9);
                    ZWaveCommandResponse zWaveResponse = new ZWaveCommandResponse(response);
                    if (zWaveResponse.isSuccess()) {
                        // A set flag 16 is read as flashing still in progress, so the loop waits
                        // and asks again.
                        if (!zWaveResponse.isFlag16Set()) {
                            newFirmware = zWaveResponse.getFirmwareVersion();

                            // version is the constructor's value, the part after the underscore
                            // when there was one.
                            if (version.equals(newFirmware)) {
                                LOGGER.info("ZWave fw version updated to {} - success!", newFirmware);
                                return;
                            } else {
                                LOGGER.warn("Error - expected version {}, got version {} from lock -- something didn't go right...", version, newFirmware);
                                throw new Exception("Firmware version did not update");
                            }

                        }
                        LOGGER.info("SD flashing still in progress - waiting...");
                    } else {
                        LOGGER.warn("JSON response from ZWave Command {} was {}", 9, response);
                        LOGGER.error("ZWave Command returned non-zero!");
                    }
                    waitFor(millisBetweenAttempts);
                }
            }
        } finally {
            lock.getTransport().flash(lock, connectionOptions, deviceInfo);
            TaskScheduler.cancel(progressusmth);
        }
    }

    /**
     * The value returned by requestMtu, not the requested size, becomes the static chunkSize, so
     * later reads, counts and estimates follow what the manager granted.
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_CONNECT})
    public void setPacketSize(int packetSize) throws InterruptedException, IllegalStateException {
        chunkSize = manager.requestMtu(packetSize);
    }

    /**
     * Returns 514 only when capabilities are known and report large-packet support; null or other
     * capabilities give 100.
     */
    public final int getMaxPacketSize(BluetoothCapabilities deviceInfo) {
        if (deviceInfo == null) {
            return 100;
        }

        if (deviceInfo.supportsLargePackets()) {
            // larger packets for devices that support them
            return 514;
        }

        return 100;
    }

    /**
     * Each call sends GET_PROGRESS and builds a new Progress. Any missing field reads as 0, so an
     * absent status is mapped through stateFromCode(0).
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final Progress getProgress() throws InterruptedException, BluetoothException {
        JSONObject response = lock.sendCommand(OtaCommand.GET_PROGRESS);
        Progress progress = new Progress();
        progress.state = JupiterOtaResponseParser.stateFromCode(response.optInt("status", 0));
        progress.major = response.optInt("major", 0);
        progress.minor = response.optInt("minor", 0);
        progress.patch = response.optInt("patch", 0);

        progress.sentBytes = response.optLong("sent_bytes", 0L);
        progress.partCrc = response.optLong("part_crc", 0L);
        LOGGER.info("GET PROGRESS RESPONSE STATE {}", progress.state);
        return progress;
    }

    /**
     * Checks the lock's reported transfer against this file. If it does not match and the lock is
     * not idle, it aborts the transfer so the loop restarts from PREPARE_DOWNLOAD. It then
     * computes the chunk totals and starts the transmitting step. Version must match in every
     * recognised state; paused transfers also need sentBytes within the patch and a matching
     * partial CRC, and states after the data transfer need sentBytes equal to the whole patch and
     * a matching CRC.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final boolean validateStartState(Progress prog) throws InterruptedException, IOException, BluetoothException {
        LOGGER.debug("OTA beginning start state validation");
        boolean isStartValid = true;
        long crc;
        // Excludes the 11-byte header and the 64-byte signature.
        long patchLength = firmwareFile.length() - 75L;
        switch (prog.state) {
            case PAUSED:
                if (!prog.getVersion().equals(version)) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: version mismatch");
                    LOGGER.warn("OTA version attempting to install: " + version);
                    LOGGER.warn("OTA version in progress: " + prog.state.toString());
                }
                // The else-if computes the CRC only when sentBytes fits inside the patch, so the
                // read stays within the file.
                if (prog.sentBytes > patchLength) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: too many bytes already sent");
                    LOGGER.warn("OTA sent_bytes: " + prog.sentBytes);
                    LOGGER.warn("OTA patch_length: " + patchLength);
                } else if (prog.partCrc != (crc = computeCrcOfSentBytes(firmwareFile, (int) prog.sentBytes))) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: crc mismatch");
                    LOGGER.warn("OTA crc calculated from firmware file: " + crc);
                    LOGGER.warn("OTA crc reported by lock: " + prog.partCrc);
                }
                break;
            case SIGNATURE_TRANSFER:
            case TRANSFER_COMPLETE:
            case VERIFIED:
            case PAUSED_VERIFIED:
                if (!prog.getVersion().equals(version)) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: to version mismatch");
                    LOGGER.warn("OTA version attempting to install: " + version);
                    LOGGER.warn("OTA version in progress: " + prog.state.toString());
                }
                // Later states need the whole patch sent, so any count other than patchLength
                // fails, larger or smaller.
                if (prog.sentBytes != patchLength) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start: too many bytes already sent");
                    LOGGER.warn("OTA sent_bytes: " + prog.sentBytes);
                    LOGGER.warn("OTA patch_length: " + patchLength);
                }
                crc = computeCrcOfSentBytes(firmwareFile, (int) prog.sentBytes);
                if (prog.partCrc != crc) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: crc mismatch");
                    LOGGER.warn("OTA crc calculated from firmware file: " + crc);
                    LOGGER.warn("OTA crc reported by lock: " + prog.partCrc);
                }
                break;
            case DATA_TRANSFER:
            case READY_FOR_DOWNLOAD:
            case IDLE:
            case ABORTED:
                if (!prog.getVersion().equals(version)) {
                    isStartValid = false;
                    LOGGER.warn("OTA failed to validate start state: to version mismatch");
                    LOGGER.warn("OTA version attempting to install: " + version);
                    LOGGER.warn("OTA version in progress: " + prog.getVersion());
                }
                break;
            default:
                isStartValid = false;
                LOGGER.debug("OTA failed to validate start state: unknown state " + prog.state.toString());
                break;

        }
        if (!isStartValid && prog.state != OtaState.IDLE) {
            //Abort unless IDLE, so the update starts over with PREPARE_DOWNLOAD
            JSONObject response = lock.sendCommand(OtaCommand.ABORT);
            // A non-OK reply to ABORT throws, ending run through its outer catch.
            int status = response.optInt("status", 0);
            if (!KeypadStatus.OK.isEqualTo(status)) {
                LOGGER.debug("OTA failed to abort current state");
                throw new IllegalStateException("OTA failed to abort current state");
            }
            // Mirrors the abort locally so the chunk count below starts from zero bytes sent.
            prog.state = OtaState.ABORTED;
            prog.sentBytes = 0L;
            prog.partCrc = 0L;
        }
        // One chunk for the DOWNLOAD command, which startDownload counts.
        totalChunks = 1;
        // Sent bytes are rounded up to whole chunks: 250 bytes at chunkSize 100 count as 3.
        chunksSent = (int) (prog.sentBytes / chunkSize);
        if ((prog.sentBytes % chunkSize) > 0) chunksSent++;
        totalChunks += chunksSent;
        // Remaining patch bytes are rounded up the same way, with the last chunk shorter.
        totalChunks += (patchLength - prog.sentBytes) / chunkSize;
        if ((patchLength - prog.sentBytes) % chunkSize > 0) totalChunks++;
        // For any chunkSize of 64 or more, the signature adds exactly one chunk, since 64 /
        // chunkSize is 0 and the remainder is positive. A 10000-byte patch from scratch totals 1 +
        // 0 + 100 + 1 = 102 at chunkSize 100, and 1 + 0 + 20 + 1 = 22 at 514.
        totalChunks += 64 / chunkSize;
        if (64 % chunkSize > 0) totalChunks++;
        // About 60 ms per chunk, so 102 chunks give 6120 ms; this replaces the file-size estimate
        // from initProgressSteps.
        ProgressStep.TransmittingUpdate.expectedDuration = totalChunks * 60;
        progress.startStep(ProgressStep.TransmittingUpdate);
        LOGGER.debug("OTA successfully validate start state: " + prog.state.toString());
        return isStartValid;
    }

    /**
     * Sends DOWNLOAD with a 16-byte little-endian payload: the command byte, the file length as a
     * 4-byte int, and the 11-byte metadata header. Any status other than OK throws. The command
     * counts as the first chunk in totalChunks.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void startDownload(Progress prog) throws InterruptedException, IOException, BluetoothException {
        byte[] header;
        try (FileInputStream input = new FileInputStream(firmwareFile)) {
            header = new byte[11];
            int headerRead = input.read(header);
            // A header read shorter than 11 bytes throws before anything is sent.
            if (headerRead < 11) {
                throw new IllegalStateException("unable to read metadata from file");
            }
        }
        ByteBuffer data = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        data.put(OtaCommand.DOWNLOAD.getByteValue());
        // The full file length, header and signature included, not the patch length.
        data.putInt((int) firmwareFile.length());
        data.put(header);

        JSONObject response = lock.sendCommandWithPayload(OtaCommand.DOWNLOAD, data);
        int status = response.optInt("status", 0);

        if (!KeypadStatus.OK.isEqualTo(status)) {
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + OtaCommand.DOWNLOAD.name());
        }
        prog.state = OtaState.DATA_TRANSFER;
        chunksSent++;
        reportProgress();
    }

    /**
     * Only an INVALID_COMMAND reply counts as failure; it sends ABORT and throws, while any other
     * status is accepted.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void prepareDownload(Progress progress) throws InterruptedException, BluetoothException {
        JSONObject response = lock.sendCommand(OtaCommand.PREPARE_DOWNLOAD);
        int status = response.optInt("status", 0);
        if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) {
            lock.sendCommand(OtaCommand.ABORT);
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + OtaCommand.PREPARE_DOWNLOAD.name());
        }
        progress.state = OtaState.READY_FOR_DOWNLOAD;
    }

    /**
     * True when the chipset is exactly "nordic", or when ChipsetHelper reports it as Nordic and
     * the capabilities support Nordic OTA; && binds tighter than ||, and a null chipset gives
     * false. programFirmware uses it to choose a 300-second reconnect wait over 25 seconds.
     */
    public final boolean isNordicChip(){
        return chipset != null && (ChipsetHelper.isNordic(chipset) &&
            deviceInfo != null && deviceInfo.supportsNordicOta() ||
            chipset.equals("nordic"));
    }

    /**
     * Any reply but OK sends ABORT and throws. The progress argument is left untouched; the loop
     * learns the resumed state from the next getProgress.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void resumeOta(Progress progress) throws InterruptedException, BluetoothException {
        JSONObject response = lock.sendCommand(OtaCommand.RESUME_OTA);
        int status = response.optInt("status", 0);

        if (!KeypadStatus.OK.isEqualTo(status)) {
            lock.sendCommand(OtaCommand.ABORT);
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + OtaCommand.RESUME_OTA.name());
        }
    }

    /**
     * Streams the rest of the patch in chunkSize pieces until sentBytes reaches patchLength,
     * shrinking the buffer for a final shorter piece. Each piece goes out through sendOtaData, and
     * a short file read throws IOException.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void transferPatch(Progress progress) throws IOException, InterruptedException, BluetoothException {
        long patchLength = firmwareFile.length() - 75L;
        long bytesLeft = patchLength - progress.sentBytes;
        // Resuming at sentBytes 1028 reads from offset 1039, just past the header and the bytes
        // the lock already holds.
        long offset = 11L + progress.sentBytes;
        long skipped;
        int responseCode;
        try (FileInputStream input = new FileInputStream(firmwareFile)) {
            skipped = input.skip(offset);
            if (skipped != offset) {
                throw new IOException(String.format("Could not skip the meta data and sent bytes. There are only %d bytes in the file.", skipped));
            }
            byte[] buffer = new byte[chunkSize];
            while (progress.sentBytes != patchLength) {
                // With a 10000-byte patch and chunkSize 514, this sends 19 pieces of 514 bytes and
                // a final piece of 234.
                if (bytesLeft < chunkSize) {
                    buffer = new byte[(int) bytesLeft];
                }
                long read = input.read(buffer);
                if (read == buffer.length) {
                    ByteBuffer data = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
                    JSONObject response = lock.sendOtaData(data);

                    responseCode = response.optInt("status", 0);
                    LOGGER.info("Lock responded {} in data transfer", responseCode);

                    // An unexpected status does not stop the transfer; the piece still counts as
                    // sent.
                    if (KeypadStatus.MORE_DATA.ordinal() != responseCode) {
                        LOGGER.warn("Received unexpected Europa Status response {} after sending data", responseCode);
                    }
                    // sentBytes lives in the Progress passed in, which is what the loop condition
                    // reads.
                    progress.sentBytes += buffer.length;
                    bytesLeft -= buffer.length;
                    chunksSent++;
                    reportProgress();
                } else {
                    throw new IOException(String.format("Could not read patch, ran out of bytes. There are only " + "%d bytes in the file.", read));
                }
            }
            LOGGER.info("Switching to signature transfer");
            // Local only; run reads the state back from the lock before choosing the next step.
            progress.state = OtaState.SIGNATURE_TRANSFER;
        }
    }

    /**
     * Sends the file's last 64 bytes as one OTA data packet whatever chunkSize is, requires an OK
     * reply, and counts it as the final chunk.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void transferSignature(Progress progress) throws InterruptedException, IOException, BluetoothException {
        JSONObject response;
        int responseCode;

        LOGGER.info("Signature transfer step");
        byte[] buffer = new byte[64];
        ByteBuffer data;
        try (FileInputStream input = new FileInputStream(firmwareFile)) {
            // The signature occupies the file's last 64 bytes; a short read fails the length check
            // below.
            input.skip(firmwareFile.length() - 64L);
            int read = input.read(buffer);
            if (read != buffer.length) {
                throw new IOException(String.format("Could not read patch, ran out of bytes.  There are only %d bytes in the file.", read));
            }
            data = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
            response = lock.sendOtaData(data);
            responseCode = response.optInt("status", 0);

            LOGGER.info("Signature transfer response code {}", responseCode);

            if (!KeypadStatus.OK.isEqualTo(responseCode)) {
                throw new IllegalStateException("Lock responded during signature transfer with " + responseCode);
            }

            LOGGER.info("Lock received signature information - proceeding normally.");
            chunksSent++;
            reportProgress();
        }
        progress.state = OtaState.TRANSFER_COMPLETE;
        LOGGER.info("Signature transfer complete");
    }


    /**
     * Sends VERIFY with a 5-byte little-endian payload: the command byte and the CRC32 of the
     * whole patch. A CRC32 fits in 32 bits, so the int cast keeps all of it. A failure computing
     * the CRC, or an INVALID_COMMAND reply, sends ABORT and throws; other statuses are accepted.
     */
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_CONNECT)
    public final void verifyFirmware(Progress progress) throws InterruptedException, BluetoothException {
        LOGGER.info("Starting verify step");

        long crc;
        try {
            crc = computeCrcOfPatch(firmwareFile);
        } catch (IOException ioe) {
            lock.sendCommand(OtaCommand.ABORT);
            final String error = "Error computing CRC for file " + firmwareFile.getName() + "Cause: " + ioe.getMessage();
            LOGGER.error(error, ioe);
            throw new IllegalStateException(error, ioe.getCause());
        }

        ByteBuffer data = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        data.put(OtaCommand.VERIFY.getByteValue());
        data.putInt((int) crc);

        JSONObject response = lock.sendCommandWithPayload(OtaCommand.VERIFY, data);
        int status = response.optInt("status", 0);
        LOGGER.info("Verify response is: {}", status);

        if (KeypadStatus.INVALID_COMMAND.isEqualTo(status)) {
            lock.sendCommand(OtaCommand.ABORT);
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + OtaCommand.VERIFY.name());
        }
        LOGGER.info("Verify complete");
        progress.state = OtaState.VERIFIED;
    }

    /**
     * Posts at most one update per 100 bytes' worth of chunks, except for the first report and the
     * final chunk. At chunkSize 100 or more every chunk qualifies; at chunkSize 20 it reports
     * every fifth chunk. The fraction is chunksSent / totalChunks, so 51 of 102 posts 0.5.
     */
    public final void reportProgress() {
        if (((chunksSent - lastReportedChunks) * chunkSize) < 100 && lastReportedChunks != 0 && ((totalChunks != chunksSent))) return;
        float percent = ((float) chunksSent) / totalChunks;
        LOGGER.debug("Uploading firmware {} complete, {}/{}", percent, chunksSent, totalChunks);
        progress.updateStepProgress(ProgressStep.TransmittingUpdate, percent);
        lastReportedChunks = chunksSent;
    }

    /**
     * Sets a first transfer estimate of 60 ms per chunkSize bytes of the whole file, 6045 ms for
     * 10075 bytes at 100; this uses chunkSize before setPacketSize has run, and validateStartState
     * replaces it. Registers the steps in order and adds the Z-Wave version step only when zWave
     * is set.
     */
    public final void initProgressSteps() {
        ProgressStep.TransmittingUpdate.expectedDuration = firmwareFile.length() * 60 / chunkSize;
        progress = new ProgressTracker("EuropaFirmwareUpdateTask");
        progress.addStep(ProgressStep.GettingBluetoothConnection);
        progress.addStep(ProgressStep.CheckingFirmwareState);
        progress.addStep(ProgressStep.TransmittingUpdate);
        progress.addStep(ProgressStep.ValidatingTransfer);
        progress.addStep(ProgressStep.ProgrammingFirmware);
        progress.addStep(ProgressStep.RefreshingFirmwareVersion);
        if(zWave)
            progress.addStep(ProgressStep.RefreshingZWaveFirmwareVersion);
    }


    /**
     * Timed wait with progress updates and no reconnecting; it still throws BluetoothException if
     * lock is null at the end.
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT})
    public void waitFor(long milliseconds) throws InterruptedException, BluetoothException {
        waitForLockConnection(milliseconds, false);
    }

    /**
     * Waits for the given time while updating the progress of the current step. When useConnectionCallback is set,
     * connections are prohibited while waiting and the connection to the lock is then fetched again.
     *
     * @param milliseconds          the maximum time to wait
     * @param useConnectionCallback whether to reconnect to the lock while waiting
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT})
    public void waitForLockConnection(long milliseconds, boolean useConnectionCallback) throws InterruptedException, BluetoothException {
        // Progress is the elapsed fraction measured before each 500 ms sleep, so over a 5000 ms
        // wait it climbs from about 0.0 to 0.9.
        long startTime = SystemClock.elapsedRealtime();
        long endTime = startTime + milliseconds;
        long time;

        AugustBluetoothManager.BlockingConnectionRequest connectionCallback = new AugustBluetoothManager.BlockingConnectionRequest();
        Object prohibitToken = null;
        try {
            while ((time = SystemClock.elapsedRealtime()) < endTime) {
                Thread.sleep(500L);
                float percentCompleted = ((float) (time - startTime)) / milliseconds;
                progress.updateStepProgress(progress.getCurrentStep(), percentCompleted);
                // The reconnect path alternates across passes: the first pass takes a prohibition
                // token, and the next ends it, blocks on getConnection, then returns. Connections
                // are therefore prohibited for about one 500 ms sleep before the reconnect
                // attempt.
                if (useConnectionCallback) {
                    try {
                        if (prohibitToken != null) {
                            //we were prohibiting but now we will attempt to connect
                            manager.endProhibition2(prohibitToken);
                            prohibitToken = null;

                            //Now that we aren't prohibiting get the connection back.
                            if (lockType != null) {
                                // A set lockType selects the connection options; otherwise a LOCK
                                // connection is built from the stored keys and capabilities.
                                lock = (LockBleAgent) connectionCallback.getConnection(lockId, new AugustBluetoothManager.GetConnectionOptions(lockType));
                            } else {
                                lock = (LockBleAgent) connectionCallback.getConnection(lockId,
                                        new AugustBluetoothManager.GetConnectionOptions(AugustBluetoothManager
                                                .ConnectionType.LOCK, connectionOptions, deviceInfo));
                            }
                            // Returns straight after the assignment; the null check below is
                            // reached only when the time runs out.
                            return;
                        } else {
                            //We were not prohibiting yet, so prohibit connections while we wait.
                            prohibitToken = manager.prohibitConnections2();
                        }
                    } catch (Exception ex) {
                        // If getConnection threw, the token was already cleared, so prohibition
                        // starts again and the reconnect is retried a pass later. If ending the
                        // prohibition threw, the token is kept and the next pass tries again.
                        LOGGER.error(ex.getMessage(), ex);
                        if (prohibitToken
                                == null) { //if there was an exception while we were prohibiting AND we are no longer prohibiting (exception must have occured while we were trying to connect), then we will try again.
                            prohibitToken = manager.prohibitConnections2();
                        }
                    }
                }
            }
        } finally {
            // Ends any prohibition still held when time runs out or an exception escapes, such as
            // an interrupt during sleep.
            if (prohibitToken != null) {
                manager.endProhibition2(prohibitToken);
            }
        }

        // programFirmware clears lock before waiting, so a reconnect that never succeeded surfaces
        // here.
        if (lock == null) {
            throw new BluetoothException("Could not set bluetoothAgent despite waiting for maximum timeout");
        }
    }

    /**
     * Default durations in milliseconds. expectedDuration is mutable and shared by all tasks in
     * the process; run, validateStartState and initProgressSteps overwrite some of them.
     */
    public enum ProgressStep implements ExpectedDurationProvider {
        GettingBluetoothConnection(1000L),
        CheckingFirmwareState(1000L),
        /**
         * 180000 ms until initProgressSteps and validateStartState overwrite it.
         */
        TransmittingUpdate(TimeUnit.MINUTES.toMillis(3)),
        ValidatingTransfer(2000L),
        ProgrammingFirmware(25000L),
        RefreshingFirmwareVersion(5000L),
        RefreshingZWaveFirmwareVersion(TimeUnit.SECONDS.toMillis(65));
        long expectedDuration;

        ProgressStep(long expectedDuration) {
            this.expectedDuration = expectedDuration;
        }

        @Override
        public long getExpectedDuration() {
            return expectedDuration;
        }
    }

    /**
     * Snapshot of one GET_PROGRESS reply; step methods update its state and sentBytes as they go.
     */
    public class Progress {
        public OtaState state;
        public int major;
        public int minor;
        public int patch;
        public long sentBytes;
        public long partCrc;

        /**
         * Builds major.minor.patch, such as "1.4.12", for comparison with the version kept by the
         * constructor.
         */
        public String getVersion() {
            return major + "." + minor + "." + patch;
        }
    }
}
