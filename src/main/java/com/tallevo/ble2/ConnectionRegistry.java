package com.tallevo.ble2;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.Logger2;
import unnamed.LoggerFactory4;

public class ConnectionRegistry {
    public static final Logger2 LOG = LoggerFactory4.getLogger(ConnectionRegistry.class);
    public final ArrayMap<AugustBluetoothManager.GetConnectionCallback, Integer> connections;

    public ConnectionRegistry() {
        connections = new ArrayMap<>();
    }

    public synchronized void clear() {
        LOG.debug("clear while size is {}", connections.size());
        connections.clear();
    }

    /**
     * This is an unmodifiable copy of the key set taken under this lock. It does not reflect later
     * clear calls or map changes.
     */
    public synchronized Set<AugustBluetoothManager.GetConnectionCallback> getConnections() {
        final Set<AugustBluetoothManager.GetConnectionCallback> keys = new LinkedHashSet<>(connections.keySet());
        LOG.debug("getConnection with {} connections", keys.size());
        return Collections.unmodifiableSet(keys);
    }

    public synchronized int size() {
        LOG.debug("size is {}", connections.size());
        return connections.size();
    }
}
