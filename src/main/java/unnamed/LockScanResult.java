/*
 * Wraps one Bluetooth LE scan result, from either the Android platform or the Nordic scanner
 * library, keeping the device, signal strength, manufacturer-specific data and raw record bytes.
 * The constructor then walks the raw bytes as length-type-data records to pick up the advertised
 * complete local name. Results sort strongest signal first and then by device address, while
 * equality and hashing depend on the device alone. getLockId takes 16 bytes of manufacturer data
 * from the first of three company IDs present and renders them as hex. getSerialNumber extracts a
 * serial from the device name instead.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import io.reactivex.Maybe;

/**
 * Wraps a Bluetooth LE {@link ScanResult} and provides methods to access fields like {@link
 * #getLockId()}
 */
public class LockScanResult implements Comparable<LockScanResult> {

    /**
     * The pattern is anchored at both ends, so the whole device name must match; group 1 is the
     * serial after the prefix and space.
     */
    public static final Pattern DEVICE_NAME_PATTERN = Pattern.compile("^Acme (K\\d+G[a-zA-Z0-9]{7})$");
    final static int COMPANY_ID_APPLE = 0x004c;
    public static final Logger4 LOG = LoggerProvider.getLogger(LockScanResult.class);
    public final BluetoothDevice device;
    public final int rssi;
    public final SparseArray<byte[]> manufacturerData;
    /**
     * Raw advertisement bytes, read by parseEirData and isPaddingZero and logged as hex.
     */
    public final byte[] scanRecord;
    /** The complete local name (EIR type 0x09) the lock advertises: its serial; set by parseEirData. */
    private String advertisedSerial;

    public LockScanResult(ScanResult bluetoothScanResult) {
        this.device = bluetoothScanResult.getDevice();
        this.rssi = bluetoothScanResult.getRssi();
        manufacturerData = bluetoothScanResult.getScanRecord().getManufacturerSpecificData();
        scanRecord = bluetoothScanResult.getScanRecord().getBytes();
        // Must come after the field assignments, since it reads scanRecord and sets
        // advertisedSerial.
        parseEirData();
    }

    public LockScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult bluetoothScanResult) {
        this.device = bluetoothScanResult.getDevice();
        this.rssi = bluetoothScanResult.getRssi();
        manufacturerData = bluetoothScanResult.getScanRecord().getManufacturerSpecificData();
        scanRecord = bluetoothScanResult.getScanRecord().getBytes();
        parseEirData();
    }

    @Override
    public int compareTo(LockScanResult other) {
        // Results for the same device give 0 even when their rssi differs, so compareTo agrees
        // with equals.
        if (this.equals(other)) {
            return 0;
        } else {
            // Sort in descending order; equal signals are ordered by device address
            if (rssi != other.rssi) {
                // Example: -40 against -70 gives -1, so the stronger signal sorts first.
                return rssi > other.rssi ? -1 : 1;
            }
            return device.getAddress().compareTo(other.device.getAddress());
        }
    }

    public String getSerialNumber() {
        String deviceName = null;
        try {
            // A null name makes matcher throw; the catch below logs it and returns null.
            deviceName = device.getName();
            Matcher matcher = DEVICE_NAME_PATTERN.matcher(deviceName);
            if (matcher.find()) {
                return matcher.group(1);
            }

            LOG.warn("Could not extract keypad serial number from device name '{}'. Maybe this is not a production Mercury keypad?", deviceName);
            return null;
        } catch (Exception e) {
            LOG.error("Failed to extract keypad serial number from deviceName `{}`", deviceName, e);
            return null;
        }
    }

    /** The serial the lock advertises (its complete local name), else the device's name. */
    public String getAdvertisedSerial() {
        return advertisedSerial != null ? advertisedSerial : device.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LockScanResult) {
            LockScanResult other = (LockScanResult) o;
            return device.equals(other.device);
        }

        return false;
    }

    public String getLockId() {
        // IDs are tried in the order 22, 0x004c, then 465; the first one present wins.
        byte[] manufacturerData = getManufacturerData(22);
        boolean lockIdAtEnd = false;
        if (manufacturerData == null) {
            manufacturerData = getManufacturerData(COMPANY_ID_APPLE);
            if (manufacturerData == null) {
                manufacturerData = getManufacturerData(465);
                if (manufacturerData == null) {
                    LOG.info("Could not find manufacturer data in scan record {}. This usually means that the peripheral is use", HexUtils.toHex(scanRecord));
                    return null;
                }
                // Data of this company carries the lock id in its last 16 bytes
                lockIdAtEnd = true;
            }
        }

        // The lower bound covers the fixed offset: bytes 2 to 17 need a length of at least 18.
        if (manufacturerData.length < 18) {
            LOG.error("Manufacturer data is too short.  Only {} bytes, expected at least {}", manufacturerData.length, 18);
            return null;
        }

        // Example: 20 bytes under ID 465 start at 4 and take bytes 4 to 19; under the other two
        // IDs the range is always 2 to 17.
        int lockIdStart = lockIdAtEnd ? manufacturerData.length - 16 : 2;
        String lockId = HexUtils.toHex(Arrays.copyOfRange(manufacturerData, lockIdStart, lockIdStart + 16));

        LOG.debug("ScanRecord={}\n ManufacturerData={}\n LockId={}", HexUtils.toHex(scanRecord), HexUtils.toHex(manufacturerData), lockId);

        return lockId;
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    public final byte[] getManufacturerData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public boolean isPaddingZero() {
        if (scanRecord.length <= 32)
            return false;

        boolean allZeroes = true;
        for (int i = 32; i < scanRecord.length; ++i)
            allZeroes &= (scanRecord[i] == 0);

        // True when any byte from index 32 on is non-zero, false when all of them are zero.
        return !allZeroes;
    }

    public static class EirEntry {
        public int adType;
        public byte[] data;
    }

    /**
     * Manually decodes the raw EIR records of the scan record.
     */
    public final void parseEirData() {
        try {
            int pos = 0;
            // Each record is a length byte that counts the type byte plus the payload, then the
            // type byte, then len - 1 payload bytes.
            while (pos < scanRecord.length) {
                int len = scanRecord[pos++] & 0xff;
                // A zero length ends the parse and keeps any name already found.
                if (len == 0)
                    return;
                LockScanResult.EirEntry entry = new LockScanResult.EirEntry();
                entry.adType = scanRecord[pos++] & 0xff;
                // Example: a length of 5 at index 0 puts the type at 1, the payload at 2 to 5, and
                // the next length byte at 6.
                entry.data = Arrays.copyOfRange(scanRecord, pos, pos + len - 1);
                // A later 0x09 record replaces an earlier one; the bytes are decoded as UTF-8.
                if (entry.adType == 0x09)
                    advertisedSerial = new String(entry.data, java.nio.charset.StandardCharsets.UTF_8);

                // pos already sits past the type byte, so adding len - 1 lands on the next length
                // byte.
                pos += (len - 1);
            }
        } catch (Exception e) {
            // Catch any out of bounds index issues
            LOG.error("Unable to parseEirData out of Bluetooth scanRecord.  On Android 4.4, this means that you won't be able to identify a lock", e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        if (device != null) {
            String name = null;
            try {
                name = device.getName();
            } catch (NullPointerException e) {
                // getName() may throw a NullPointerException; it is logged and ignored
                LOG.warn("BluetoothDevice.getName() threw a NullPointerException. We think this is just a bug in the Android SDK, so we're ignoring it");
            }
            // getLockId also runs here, so each toString may log; the name prints as null if
            // getName threw.
            return String.format("AcmeScanResult name='%s' lockId=%s address=%s rssi=%d", name, getLockId(), device.getAddress(), rssi);
        } else {
            return "AcmeScanResult with device=null";
        }
    }
}
