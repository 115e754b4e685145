/*
 * Describes one command exchange with a peripheral: a name, a key, the channel, a matcher for the
 * reply and the callback that receives it, plus a timeout and an initialized flag. Both buffer
 * constructors read the buffer into bytes and delegate to the byte-array constructor, and the
 * first of them also builds a command matcher from the name.
 */
package com.bradalia.ble2;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelType;
import unnamed.HexEncoding;
import unnamed.ResponseCallback;

public class PeripheralSession {

    /**
     * Timeouts in milliseconds are 15, 7, 15 and 40 seconds. A session uses 15 seconds until
     * setTimeout changes it.
     */
    public static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    public static final long SHORT_TIMEOUT = TimeUnit.SECONDS.toMillis(7);
    public static final long MEDIUM_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    public static final long LONG_TIMEOUT = TimeUnit.SECONDS.toMillis(40);

    public long timeoutMillis = DEFAULT_TIMEOUT;
    public boolean initialized = false;
    public PacketMatcher lockCommand;
    public ResponseCallback callback;
    public ChannelType channel;
    public byte[] key;
    public String name;
    public PeripheralSession(String name, ByteBuffer buffer, ChannelType channel, ResponseCallback listener) {
        this(name, HexEncoding.readBytes(buffer), channel, new PacketMatcher.CommandMatcher(name), listener);
    }

    public PeripheralSession(String name, ByteBuffer buffer, ChannelType channel, PacketMatcher commandMatcher, ResponseCallback listener) {
        this(name, HexEncoding.readBytes(buffer), channel, commandMatcher, listener);
    }

    public PeripheralSession(String name, byte[] key, ChannelType channel, PacketMatcher lockCommand, ResponseCallback listener) {
        this.name = name;
        this.key = key;
        this.channel = channel;
        this.lockCommand = lockCommand;
        this.callback = listener;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Falls back from the name to the key in hex, and then to "Unknown".
     */
    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        if (key != null) {
            return HexEncoding.encode(key);
        }
        return "Unknown";
    }

}
