/*
 * Keeps a registry of connection callbacks, grouping each callback's registrations in an inner map
 * keyed by the connection id it reports when called. addCallback merges into any existing inner
 * map, removeCallback drops one id and removes the outer entry once its map empties, and
 * getConnections flattens every inner map into one read-only list. Each public method synchronizes
 * on the registry instance.
 */
package com.bradalia.ble2;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.Logger4;
import unnamed.LoggerProvider;

public class ConnectionCallbackRegistry
{
    public static final Logger4 LOGGER = LoggerProvider.getLogger(ConnectionCallbackRegistry.class);
    // Each callback maps to its registrations, keyed by connection id.
    public final ArrayMap<AugustBluetoothManager.GetConnectionCallback,Map<String,AugustBluetoothManager.GetConnectionCallback>> callbacks = new ArrayMap<>();

    public synchronized boolean addCallback(AugustBluetoothManager.GetConnectionCallback callback)
    {
        LOGGER.debug("try to add GetConnectionCallback, ConnectionId = {}", callback.onGetConnectionId());
        // A new inner map is built and old entries copied in; re-adding the same id overwrites
        // that entry instead of duplicating it.
        Map<String,AugustBluetoothManager.GetConnectionCallback> list = new ArrayMap<>();
        if (callbacks.containsKey(callback))
        {
            if (callbacks.get(callback) != null)
            {
                list.putAll(callbacks.get(callback));
            }
        }
        list.put(callback.onGetConnectionId(), callback);
        LOGGER.debug("add, which had {} references", list.size());
        callbacks.put(callback, list);
        // The map always holds at least the entry just put, so this returns true.
        return list.size()>=1;
    }

    public synchronized boolean removeCallback(AugustBluetoothManager.GetConnectionCallback callback)
    {
        LOGGER.debug("try to remove GetConnectionCallback, ConnectionId = {}", callback.onGetConnectionId());
        Map<String,AugustBluetoothManager.GetConnectionCallback> list = callbacks.get(callback);
        if (list!=null)
        {
            // The id is asked for again here; if it differs from the one given at add time,
            // nothing is removed, yet true is still returned.
            list.remove(callback.onGetConnectionId());
            LOGGER.debug("try to remove with {} references", list.size());
            if (list.size()>0) {
                callbacks.put(callback, list);
            }
            else {
                // Dropping emptied maps keeps isEmpty and size counting only callbacks with live
                // registrations.
                callbacks.remove(callback);
            }

            return true;
        }
        else {
            LOGGER.warn("try to remove, but we have no references");
            return false;
        }
    }


    public synchronized List<AugustBluetoothManager.GetConnectionCallback> getConnections()
    {
        List list = new ArrayList<AugustBluetoothManager.GetConnectionCallback>();
        for(Map.Entry<AugustBluetoothManager.GetConnectionCallback,Map<String,AugustBluetoothManager.GetConnectionCallback>> eee : callbacks.entrySet() )
        {
            for(Map.Entry<String,AugustBluetoothManager.GetConnectionCallback> ggg : eee.getValue().entrySet())
            {
                list.add(ggg.getValue());
            }
        }
        // This logs callback keys, not registrations: one key holding ids "a" and "b" logs 1 but
        // returns 2 entries.
        LOGGER.debug("getConnection with {} connections", callbacks.size());
        return Collections.unmodifiableList(list);
    }

    public synchronized boolean isEmpty()
    {
        LOGGER.debug("is empty:{}", callbacks.isEmpty());
        return callbacks.isEmpty();
    }

    public synchronized void clear()
    {
        LOGGER.debug("clear while size is {}", callbacks.size());
        callbacks.clear();
    }

    /**
     * Counts outer keys only, matching what isEmpty checks.
     */
    public synchronized int size()
    {
        LOGGER.debug("size is {}", callbacks.size());
        return callbacks.size();
    }
}
