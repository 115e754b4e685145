/*
 * Builds the live device channels, MQTT and PubNub, from locks and doorbells stored in the
 * database. Both read devices through getLocksAndDoorbells, which keeps rows with a pubsub channel
 * whose stored protocol matches. The MQTT client gets suppliers that query devices and fetch
 * credentials when it asks for them, while the PubNub transport gets a device list read once at
 * creation.
 */
package unnamed;

import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.credentials.CredentialsData;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeviceConnectionFactory {
    /**
     * Assigned in the static block below and reached by CredentialsSupplier through getLogger.
     */
    public static final Logger4 LOGGER;

    public static Logger4 getLogger() {
        return LOGGER;
    }

    /**
     * Same query as getLocksAndDoorbells, returned as a raw List.
     */
    public static List getDevicesForProtocol(ChannelConfig.Protocol protocol) {
        return getLocksAndDoorbells(protocol);
    }

    /**
     * Locks are queried before doorbells, and the result lists every lock ahead of every doorbell.
     */
    public static List<ChannelConfig> getLocksAndDoorbells(ChannelConfig.Protocol protocol) {
        // Every column is loaded, as for the doorbells below: new Lock(LockData) reads them all (a
        // row with only the channel columns threw on its null name, and the MQTT client never started).
        List<LockData> locks = SQLite.select().from(LockData.class)
                .where(LockData_Table.pubsubChannel.isNotNull())
                .and(LockData_Table.pubsubProtocol.eq(protocol.toString())).queryList();

        List<DoorbellData> bells = SQLite.select().from(DoorbellData.class).where(
                DoorbellData_Table.pubsubChannel.isNotNull())
                .and(DoorbellData_Table.pubsubProtocol.eq(protocol.toString())).queryList();

        // With no rows the shared immutable empty list comes back, so callers must not add to the
        // result; otherwise it is a new ArrayList.
        if (locks.isEmpty() && bells.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        // Two locks and one doorbell give capacity 3 and the order lock, lock, doorbell.
        List<ChannelConfig> devices = new ArrayList<>(locks.size() + bells.size());
        for (LockData data : locks) {
            devices.add(new Lock(data));
        }

        for (DoorbellData data : bells) {
            devices.add(new Doorbell(data));
        }

        return devices;
    }

    /**
     * Devices come from MqttDeviceProvider on each request, and credentials from the repository
     * through CredentialsSupplier.
     */
    public static ChannelClient createMqttConnection(NetworkConnectivityObserver connectivityStream, UserCredentialsRepository credentialsProvider) {
        return new RxMqttClient(GsonProvider2.getGson(), connectivityStream, new MqttDeviceProvider(null), new CredentialsSupplier(credentialsProvider));
    }

    public static ChannelClient createPubnubConnection(NetworkConnectivityObserver connectivityStream) {
        // The PubNub device list is read from the database once, when this method runs.
        return new PubNubTransport(getLocksAndDoorbells(ChannelConfig.Protocol.PUBNUB), connectivityStream, "YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
    }

    static {
        LOGGER = LoggerProvider.getLogger(DeviceConnectionFactory.class);
    }

    /**
     * Adapts UserCredentialsRepository to the CredentialsSource the MQTT client asks for
     * credentials.
     */
    public static class CredentialsSupplier implements CredentialsSource {

        public UserCredentialsRepository credentialsProvider;

        public CredentialsSupplier(UserCredentialsRepository credentialsProvider) {
            this.credentialsProvider = credentialsProvider;
        }

        @NotNull
        @Override
        public MqttCredentials getCredentials() throws Exception {

            // Blocks the calling thread until the repository returns an outcome.
            OperationOutcome<CredentialsData, Integer, Throwable> credentialsData = credentialsProvider.getCredentialsBlocking();

            // On error the code and error are logged, then rethrown as a checked Exception
            // wrapping the error.
            if (credentialsData.isError()) {
                getLogger().error("Failed to retrieve any credentials (errorCode={})", credentialsData.getErrorCode(), credentialsData.getError());
                throw new Exception(credentialsData.getError());
            } else {
                // A successful outcome without an MQTT section is still a failure and throws
                // RuntimeException.
                CredentialsData.MqttData mqttData = credentialsData.getData().getMqttData();
                if (mqttData != null) {
                    return new MqttCredentials(mqttData.getUsername(), mqttData.getPassword());
                } else {
                    throw new RuntimeException("Failed to get find credentials");
                }
            }
        }
    }

    /**
     * Supplies the MQTT device list by querying the database on every getDevices call.
     */
    public static class MqttDeviceProvider implements DeviceSupplier {

        public MqttDeviceProvider() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public MqttDeviceProvider(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }

        @NotNull
        @Override
        public List<ChannelConfig> getDevices() throws Exception {
            return getDevicesForProtocol(ChannelConfig.Protocol.MQTT);
        }
    }
}
