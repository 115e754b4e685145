/*
 * Stand-in of a lock's Bluetooth radio, for tests under Robolectric: puts a StandInLock on the air
 * through Android's Bluetooth shadows. It advertises as a lock does (the lock service, manufacturer
 * data carrying the lock id, the serial number as the complete local name) to every LE scan, and is
 * the GATT peer of each connection the app opens to the lock's MAC address: it offers the lock
 * service (read / write / security read / security write and OTA characteristics) and the Device
 * Information service, hands the app's writes to the lock and the lock's replies back as
 * notifications, from its own thread, as a remote device would.
 */
package standin.devices;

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
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import static org.robolectric.Shadows.shadowOf;

public final class LockRadio {
    /** The lock service version a current lock offers (AugustServiceVersion.V3_SUMMER_2017). */
    private static final String VERSION = "V3_SUMMER_2017";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_COMMAND = UUID.fromString("bd4ac615-0b45-11e3-8ffd-0800200c9a66");
    private static final UUID OTA_DATA = UUID.fromString("bd4ac616-0b45-11e3-8ffd-0800200c9a66");
    /** The manufacturer id the lock's advertisement carries its id under. */
    private static final int COMPANY = 22;

    private final Context context;
    private final StandInLock lock;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in lock radio");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean inRange = true;

    private LockRadio(Context context, StandInLock lock) {
        this.context = context;
        this.lock = lock;
    }

    /** Bluetooth on; the lock in range: advertising, and answering connections to its MAC address. */
    public static LockRadio place(Context context, StandInLock lock) {
        BluetoothAdapter adapter = adapter(context);
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        if (adapter.getState() != BluetoothAdapter.STATE_ON) {
            // Bluetooth turned on, as the phone's system does it: the state, then its broadcast.
            int previous = adapter.getState();
            shadowAdapter.setEnabled(true);
            shadowAdapter.setState(BluetoothAdapter.STATE_ON);
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        }
        LockRadio radio = new LockRadio(context, lock);
        BluetoothDevice device = adapter.getRemoteDevice(lock.mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(lock.serial);
        shadowDevice.setGattConnectionInterceptor(radio::onNewGattConnection);
        radio.answerPending(); // the out-of-range block
        ScanResult advertisement = radio.advertisement(device);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(advertisement);
        // Scans already running hear it too, every half second, as long as the lock is in range.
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

    public StandInLock lock() {
        return lock;
    }

    /** The lock out of range: no more advertising; its open links drop (see the repair block below). */
    public void remove() {
        inRange = false;
        air.shutdown();
        dropLinks();
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        return manager != null && manager.getAdapter() != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    // ---- advertising ----

    private ScanResult advertisement(BluetoothDevice device) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        field(ad, 0x01, new byte[] {0x06});
        field(ad, 0x07, uuidBytes(uuid("service")));
        byte[] manufacturer = new byte[2 + 2 + 16];
        manufacturer[0] = (byte) COMPANY;
        manufacturer[1] = (byte) (COMPANY >> 8);
        manufacturer[2] = 0x01; // advertisement version
        manufacturer[3] = (byte) (lock.isAuthorized() ? 1 : 0); // connected flag
        System.arraycopy(StandInLock.hex(lock.lockId), 0, manufacturer, 4, 16);
        field(ad, 0xFF, manufacturer);
        field(ad, 0x09, lock.serial.getBytes(StandardCharsets.US_ASCII));
        try {
            ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                .invoke(null, (Object) ad.toByteArray());
            return new ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos());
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

    /** The lock service's UUIDs, as the app names them ("<version>.<field>", name-based). */
    private static UUID uuid(String field) {
        return UUID.nameUUIDFromBytes((VERSION + "." + field).getBytes(StandardCharsets.US_ASCII));
    }

    // ---- out of range, as the phone's Bluetooth stack reports it ----

    /** The phone's direct-connect timeout (Android's stack gives up on an unanswered connection after 30 s). */
    private static final long CONNECT_TIMEOUT_MS = 30_000;
    /** GATT_ERROR: the status Android gives a connection attempt that ended without a link. */
    private static final int GATT_ERROR = 133;
    /** GATT_CONN_TIMEOUT: the status of a link whose peer went silent (supervision timeout). */
    private static final int GATT_CONN_TIMEOUT = 8;
    private static final ScheduledExecutorService STACK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "phone Bluetooth stack");
        t.setDaemon(true);
        return t;
    });
    private final java.util.List<Peer> links = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The stack's connection attempts to locks out of range, by MAC address: they connect if the lock comes back in time. */
    private static final java.util.Map<String, java.util.List<BluetoothGatt>> PENDING = new java.util.concurrent.ConcurrentHashMap<>();

    /** A connection to the lock while it is out of range: no answer; the stack ends the attempt after its timeout. */
    private void giveUp(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        java.util.List<BluetoothGatt> pending = PENDING.computeIfAbsent(lock.mac, mac -> new java.util.concurrent.CopyOnWriteArrayList<>());
        pending.add(gatt);
        STACK.schedule(() -> {
            BluetoothGattCallback app = shadowGatt.getGattCallback();
            if (pending.remove(gatt) && app != null && !shadowGatt.isClosed()) {
                app.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
            }
        }, CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /** The lock (back) in range: the attempts the stack still runs to it connect, as on a phone. */
    private void answerPending() {
        java.util.List<BluetoothGatt> pending = PENDING.remove(lock.mac);
        for (BluetoothGatt gatt : pending == null ? java.util.List.<BluetoothGatt>of() : pending) {
            if (pending.remove(gatt) && !shadowOf(gatt).isClosed()) {
                onNewGattConnection(gatt);
            }
        }
    }

    /** The lock gone: each link the app still holds drops with a supervision timeout. */
    private void dropLinks() {
        for (Peer peer : links) {
            links.remove(peer);
            if (!shadowOf(peer.gatt).isClosed()) {
                lock.onDisconnected();
                STACK.execute(() -> peer.app.onConnectionStateChange(peer.gatt, GATT_CONN_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED));
            }
        }
    }

    // ---- end of the out-of-range block ----

    // ---- GATT ----

    private void onNewGattConnection(BluetoothGatt gatt) {
        if (!inRange) {
            giveUp(gatt); // the out-of-range block
            return;
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        Peer peer = new Peer(gatt, shadowGatt.getGattCallback());
        links.add(peer); // the out-of-range block
        shadowGatt.setGattCallback(peer);
        BluetoothGattService service = new BluetoothGattService(uuid("service"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        peer.read = notifying(service, uuid("readCharacteristic"), shadowGatt);
        peer.write = writable(service, uuid("writeCharacteristic"));
        peer.secureRead = notifying(service, uuid("securityReadCharacteristic"), shadowGatt);
        peer.secureWrite = writable(service, uuid("securityWriteCharacteristic"));
        BluetoothGattCharacteristic otaCommand = notifying(service, OTA_COMMAND, shadowGatt);
        otaCommand.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        notifying(service, OTA_DATA, shadowGatt);
        shadowGatt.addDiscoverableService(service);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readable(info, FIRMWARE, lock.firmware.getBytes(StandardCharsets.US_ASCII));
        readable(info, SERIAL, lock.serial.getBytes(StandardCharsets.US_ASCII));
        shadowGatt.addDiscoverableService(info);
        lock.onConnected();
        // The link comes up a moment later, as a remote device's would.
        air.schedule(() -> {
            if (inRange) {
                shadowGatt.notifyConnection(lock.mac);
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
     * app's call) reaches the app from the radio's thread, after the call has returned; writes to the
     * write characteristics go to the lock, and its replies come back as notifications.
     */
    private final class Peer extends BluetoothGattCallback implements StandInLock.Link {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        BluetoothGattCharacteristic read, write, secureRead, secureWrite;

        Peer(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        private void later(Runnable r) {
            if (!air.isShutdown()) {
                air.execute(r);
            }
        }

        @Override
        public void send(boolean secure, byte[] packet) {
            BluetoothGattCharacteristic c = secure ? secureRead : read;
            later(() -> app.onCharacteristicChanged(gatt, c, packet.clone()));
        }

        @Override
        public void after(long millis, Runnable r) {
            if (!air.isShutdown()) {
                air.schedule(r, millis, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                lock.onDisconnected();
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
                    lock.onWrite(c == secureWrite, value, this);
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

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            later(() -> app.onPhyUpdate(g, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            later(() -> app.onPhyRead(g, txPhy, rxPhy, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            later(() -> app.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            later(() -> app.onReliableWriteCompleted(g, status));
        }
    }
}
