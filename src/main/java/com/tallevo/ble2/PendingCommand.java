package com.tallevo.ble2;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import unnamed.HexUtils;

/**
 * A command to be sent, or in flight. cancelCommand and timeouts compare commands by identity, not
 * by content.
 */
public class PendingCommand {
    public static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(3);
    public static final long MEDIUM_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(7);
    public static final long LONG_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    public final String name;

    public final byte[] packet;

    /**
     * The channel on which to send the packet
     */
    public final BluetoothConnection.TransmitChannel channel;

    /**
     * Defaults to 3000 ms. transmitCommand reads it when it arms the timeout, so set it before
     * queueing.
     */
    public long timeoutMs = SHORT_TIMEOUT_MS;

    /**
     * A place for the command sender to assign callbacks.
     */
    public final BluetoothConnection.ResponseCallback responseCallback;
    /**
     * The response matcher that is used to determine if it is the response to the pendingCommand
     * that the caller needed
     */
    public final CommandOptions responseMatcher;

    public PendingCommand(final String name,
                   final byte[] packet,
                   final BluetoothConnection.TransmitChannel channel,
                   final CommandOptions responseMatcher,
                   final BluetoothConnection.ResponseCallback callback) {
        this.name = name;
        this.packet = packet;
        this.channel = channel;
        this.responseMatcher = responseMatcher;
        this.responseCallback = callback;
    }

    @NonNull
    @Override
    public String toString() {
        // Falls back to the packet as hex, then to "Unknown", so logging never fails on null
        // fields.
        if (this.name != null) {
            return this.name;
        } else if (this.packet != null) {
            return HexUtils.toHexString(this.packet);
        } else {
            return "Unknown";
        }
    }
}
