// Stand-in for the MQTT broker that carries the locks' remote status (the app's Paho client, RxMqttClient):
// the served moquette broker (io.moquette:moquette-broker), started in the test JVM on the host and port
// of the locks' messagingURL, letting in the user name and password that the stand-in's GET credentials
// handed out; the stand-in web API publishes a lock's events to it (publish). Test code only.
package standin.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BiPredicate;

final class MqttBrokerStandIn {
    private final Server server = new Server();

    /** Starts the broker on host:port (the name resolved as the JVM resolves it, hosts file included). */
    MqttBrokerStandIn(String host, int port, BiPredicate<String, String> login) throws IOException {
        Properties config = new Properties();
        config.setProperty("host", InetAddress.getByName(host).getHostAddress());
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "false");
        server.startServer(new MemoryConfig(config), Collections.emptyList(), null,
                (clientId, user, password) -> login.test(user, password == null ? null : new String(password, StandardCharsets.UTF_8)),
                new PermitAllAuthorizatorPolicy());
    }

    /** Publishes payload on topic to its subscribers, as the lock's bridge would. */
    void publish(String topic, String payload, boolean retain) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(retain)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "stand-in");
    }

    void stop() {
        server.stopServer();
    }
}
