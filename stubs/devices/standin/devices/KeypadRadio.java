/*
 * Stand-in of a keypad's Bluetooth radio, for tests under Robolectric: puts a StandInKeypad on the air
 * through Android's Bluetooth shadows. It advertises as a keypad does (the keypad service, "Acme " and
 * the serial number as the device name) to every LE scan, and is the GATT peer of each connection the
 * app opens to the keypad's MAC address: it offers the keypad service (read / write / OTA write), the
 * secure service (read / write, as the device SDK's keypad manager uses it), the keypad OTA service
 * (command and data) and the Device Information service, hands the app's writes to
 * the keypad and its answers back as notifications, from its own thread, as a remote device would.
 */
package standin.devices;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import com.bradalia.ble2.proto.keypad.KeypadConstants;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

public final class KeypadRadio {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");

    private final StandInKeypad keypad;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in keypad radio");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean inRange = true;

    private KeypadRadio(StandInKeypad keypad) {
        this.keypad = keypad;
    }

    /**
     * The phone online, its Bluetooth on and allowed; the keypad of that serial (the stand-in data's
     * "keypadStock") in range: advertising, and answering connections to its MAC address.
     */
    public static KeypadRadio place(String serial) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        com.google.gson.JsonObject record = StandIn.store().get("keypadStock", serial);
        if (record == null) {
            throw new IllegalArgumentException("no keypad " + serial + " in the stand-in's keypadStock");
        }
        return place(app, StandInKeypad.fromRecord(record));
    }

    /** Bluetooth on; the keypad in range. */
    public static KeypadRadio place(Context context, StandInKeypad keypad) {
        BluetoothAdapter adapter = adapter(context);
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        if (adapter.getState() != BluetoothAdapter.STATE_ON) {
            int previous = adapter.getState();
            shadowAdapter.setEnabled(true);
            shadowAdapter.setState(BluetoothAdapter.STATE_ON);
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        }
        KeypadRadio radio = new KeypadRadio(keypad);
        BluetoothDevice device = adapter.getRemoteDevice(keypad.mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName("Acme " + keypad.serial);
        shadowDevice.setGattConnectionInterceptor(radio::onNewGattConnection);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(radio.advertisement(device));
        radio.air.scheduleWithFixedDelay(() -> {
            if (!radio.inRange) {
                return;
            }
            java.util.Set<ScanCallback> callbacks;
            try {
                callbacks = scanner.getScanCallbacks();
            } catch (java.util.ConcurrentModificationException e) {
                // the shadow's scan list is not thread-safe: a scan the app starts meanwhile is read on the next beat
                return;
            }
            for (ScanCallback callback : callbacks) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, radio.advertisement(device));
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
        return radio;
    }

    public StandInKeypad keypad() {
        return keypad;
    }

    /** The keypad out of range: no more advertising. */
    public void remove() {
        inRange = false;
        air.shutdown();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        return manager != null && manager.getAdapter() != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private ScanResult advertisement(BluetoothDevice device) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        field(ad, 0x01, new byte[] {0x06});
        field(ad, 0x07, uuidBytes(KeypadConstants.BluetoothService.ADVERTISED_UUID));
        field(ad, 0x09, ("Acme " + keypad.serial).getBytes(StandardCharsets.US_ASCII));
        try {
            ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                .invoke(null, (Object) ad.toByteArray());
            // Every advertisement reports a fixed signal strength of -50 dBm, unlike a real radio,
            // whose scan results carry an RSSI that varies with distance and surroundings.
            return new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void field(ByteArrayOutputStream ad, int type, byte[] data) {
        ad.write(data.length + 1);
        ad.write(type);
        ad.write(data, 0, data.length);
    }

    private static byte[] uuidBytes(UUID uuid) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        Peer peer = new Peer(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(peer);
        BluetoothGattService service = new BluetoothGattService(KeypadConstants.Uuids.KEYPAD_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
        peer.read = notifying(service, KeypadConstants.Uuids.READ_CHARACTERISTIC, shadowGatt);
        peer.write = writable(service, KeypadConstants.Uuids.WRITE_CHARACTERISTIC);
        writable(service, KeypadConstants.Uuids.OTA_WRITE_CHARACTERISTIC);
        shadowGatt.addDiscoverableService(service);
        // The secure service the device SDK's keypad manager talks through: the same keypad side.
        BluetoothGattService secure = new BluetoothGattService(KeypadConstants.GattUuids.secureService,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
        peer.secureRead = notifying(secure, KeypadConstants.GattUuids.secureReadCharacteristic, shadowGatt);
        peer.secureWrite = writable(secure, KeypadConstants.GattUuids.secureWriteCharacteristic);
        shadowGatt.addDiscoverableService(secure);
        BluetoothGattService ota = new BluetoothGattService(KeypadConstants.Uuids.OTA_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
        peer.otaCommand = notifying(ota, KeypadConstants.Uuids.OTA_COMMAND_CHARACTERISTIC, shadowGatt);
        peer.otaData = notifying(ota, KeypadConstants.Uuids.OTA_DATA_CHARACTERISTIC, shadowGatt);
        shadowGatt.addDiscoverableService(ota);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readable(info, FIRMWARE, keypad.firmware().getBytes(StandardCharsets.US_ASCII));
        readable(info, SERIAL, keypad.serial.getBytes(StandardCharsets.US_ASCII));
        shadowGatt.addDiscoverableService(info);
        keypad.onConnected();
        air.schedule(() -> {
            if (inRange) {
                shadowGatt.notifyConnection(keypad.mac);
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid, ShadowBluetoothGatt gatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        gatt.allowCharacteristicNotification(c);
        return c;
    }

    private static BluetoothGattCharacteristic writable(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    private static void readable(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        service.addCharacteristic(c);
    }

    /**
     * Sits between the shadow GATT and the app's callback: what the shadow reports at once (inside the
     * app's call) reaches the app from the radio's thread, after the call has returned; writes go to the
     * keypad, and its answers come back as notifications.
     */
    private final class Peer extends BluetoothGattCallback implements StandInKeypad.Link {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        BluetoothGattCharacteristic read, write, otaCommand, otaData, secureRead, secureWrite;
        /** Where answers go: the read characteristic beside the write the app last used. */
        private volatile BluetoothGattCharacteristic answer;

        Peer(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        private void later(Runnable r) {
            if (!air.isShutdown()) {
                air.execute(r);
            }
        }

        /** A notification: the characteristic holds the value, as the phone's stack leaves it, and the app hears it. */
        private void notify(BluetoothGattCharacteristic c, byte[] packet) {
            c.setValue(packet.clone());
            app.onCharacteristicChanged(gatt, c, packet.clone());
        }

        @Override
        public void send(byte[] packet) {
            later(() -> notify(answer == null ? read : answer, packet));
        }

        @Override
        public void sendOta(byte[] packet) {
            later(() -> notify(otaCommand, packet));
        }

        @Override
        public void later(Runnable answer, long millis) {
            if (!air.isShutdown()) {
                air.schedule(answer, millis, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void hangUp() {
            if (!air.isShutdown()) {
                air.schedule(() -> shadowOf(gatt).notifyDisconnection(keypad.mac), 100, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                keypad.onConnected();
            }
            later(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? null : c.getValue().clone();
            later(() -> {
                app.onCharacteristicWrite(g, c, status);
                if (c == write || c == secureWrite) {
                    answer = c == write ? read : secureRead;
                    keypad.onWrite(value, this);
                } else if (c == otaCommand || c == otaData) {
                    keypad.onOtaWrite(value, this);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            later(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            later(() -> app.onDescriptorWrite(g, d, status));
        }

        /**
         * Only these six callbacks are passed on to the app. PHY updates, PHY reads, RSSI reads
         * and reliable-write completions land on BluetoothGattCallback's empty defaults, so the
         * app's callback never hears them. On Android, the system delivers each of those to the
         * callback the app registered.
         */
        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(() -> app.onMtuChanged(g, mtu, status));
        }
    }
}
