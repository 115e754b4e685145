package com.bradalia.luna.system.videostream

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.annotation.RequiresApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import unnamed.LoggerProvider

@Suppress("deprecation")
class DoorbellAudioManager(private val context: Context) : AudioManager.OnAudioFocusChangeListener {
    private val audioManager: AudioManager = context.getSystemService(AudioManager::class.java)!!
    private val bluetoothAdapter: BluetoothAdapter =
        context.getSystemService(BluetoothManager::class.java)!!.adapter

    /**
     * Coroutines start on Main and switch to IO only for polling.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val wiredDeviceTypes = listOf(
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_DEVICE,
        AudioDeviceInfo.TYPE_USB_HEADSET,
    )

    private var originalAudioMode = 0
    private var volumeListener: VolumeListener? = null
    private var lowVolumeActive = false
    private var streamType = 0
    private var bluetoothConnectFailed = false
    private var deviceConnected = false
    private var originalSpeakerphoneOn = false
    private var headsetProxy: BluetoothProfile? = null

    private var receiverRegistered = false

    private inner class VolumeObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val volume = audioManager.getStreamVolume(streamType)
            onVolumeChanged(volume)
        }
    }

    /**
     * Observer callbacks run on the main thread, the same thread as the scope's coroutines.
     */
    private val volumeObserver = VolumeObserver(Handler(Looper.getMainLooper()))

    /**
     * Transient focus for speech, so other apps may resume once focus is abandoned in
     * restoreAudio.
     */
    private val focusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setWillPauseWhenDucked(false)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            .build()

    private class BluetoothHeadsetListener(private val manager: DoorbellAudioManager) :
        BluetoothProfile.ServiceListener {
        // availableCommunicationDevices and setCommunicationDevice exist only from API 31.
        @RequiresApi(31)
        suspend fun connectToBluetoothHeadSet() = withContext(Dispatchers.IO) {
            val maxAttempts = 5
            val delayTimeMs = 1000L

            var attempts = 0
            var device: AudioDeviceInfo? = null
            // Polls at most 5 times and waits 1000ms after every poll, even the one that finds a
            // device, so the longest wait is 5000ms and a first-poll hit logs 1000ms.
            while (device == null && attempts < maxAttempts) {
                // Lets scope.cancel() in restoreAudio stop the polling before it reroutes audio.
                ensureActive()

                logger.info("Polling devices for the first BT headset. Attempt #${attempts + 1}")

                device = manager.audioManager.availableCommunicationDevices
                    .firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

                delay(delayTimeMs)
                attempts++
            }

            if (device == null) {
                logger.error("No connected BT audio device found after ${(maxAttempts * delayTimeMs)}ms")
                return@withContext
            }

            val setAudioSuccess = manager.audioManager.setCommunicationDevice(device)

            if (setAudioSuccess) {
                logger.info("Successfully set audio device: ${device.productName} after ${(delayTimeMs * attempts)}ms")
                manager.bluetoothConnectFailed = true
            } else {
                logger.error("Error setting audio device: ${device.productName}")
            }
        }

        suspend fun connectToBluetoothHeadsetLegacy(profile: Int, proxy: BluetoothProfile) = withContext(Dispatchers.IO) {
            val dispatchDelayMs = 1000L
            val maxAttempts = 5
            var dispatchCount = 0

            // Blocks the IO thread while polling. It checks once, then up to 5 more times a second
            // apart, so at most 6 checks in 5000ms.
            val hasConnectedDevices = runBlocking {
                if (profile != BluetoothProfile.HEADSET) {
                    return@runBlocking false
                }

                var devices = proxy.connectedDevices
                while (devices.isEmpty() && dispatchCount < maxAttempts) {
                    delay(dispatchDelayMs)
                    dispatchCount++
                    devices = proxy.connectedDevices
                }

                return@runBlocking devices.isNotEmpty()
            }

            if (!hasConnectedDevices) {
                logger.info("No connected BT audio device found after ${(maxAttempts * dispatchDelayMs)}ms")
                return@withContext
            }

            logger.info("Attempting to connect to the first available BT audio device")

            // Only the first device that is both connected and offers the AUDIO service gets SCO,
            // and the loop returns there.
            proxy.connectedDevices.forEach { device ->
                val isConnected = proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED
                val supportsHandsFree = device.bluetoothClass.hasService(BluetoothClass.Service.AUDIO)

                if (isConnected and supportsHandsFree) {
                    manager.audioManager.apply {
                        isBluetoothScoOn = true
                        startBluetoothSco()
                    }
                    manager.setLoudspeakerEnabled(false)

                    logger.info("Connected to ${device.name} after ${dispatchCount * dispatchDelayMs}ms")
                    manager.bluetoothConnectFailed = true
                    return@withContext
                } else {
                    logger.warn("Couldn't connect to ${device.name}")
                }
            }
        }

        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
            if (profile != BluetoothProfile.HEADSET) return
            manager.headsetProxy = proxy
            manager.scope.launch {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        connectToBluetoothHeadSet()
                    } else {
                        connectToBluetoothHeadsetLegacy(profile, proxy)
                    }
                } catch (e: CancellationException) {
                    logger.error("Error connecting to bluetooth headset", e)
                }
                // The connect paths set the flag only once a device was set. While this flag is
                // true, unplugging a wired headset leaves routing as it is instead of switching to
                // the loudspeaker.
            }
        }

        override fun onServiceDisconnected(profile: Int) {
            if (profile != BluetoothProfile.HEADSET) return

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                manager.audioManager.clearCommunicationDevice()
            } else {
                // Pre-S, reverting to the speaker here would override a plugged-in wired headset.
                if (!manager.deviceConnected) {
                    manager.setLoudspeakerEnabled(true)
                }
            }
            // Clearing the flag lets a later wired unplug fall back to the loudspeaker again.
            manager.bluetoothConnectFailed = false
        }
    }

    private val bluetoothHeadsetListener = BluetoothHeadsetListener(this)
    private val headsetReceiver = object : BroadcastReceiver() {
        private val defaultState = 0
        private val pluggedState = 1
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.action != Intent.ACTION_HEADSET_PLUG) return

            // The "state" extra is 1 when plugged and 0 when unplugged. A missing extra reads as
            // unplugged.
            val pluggedIn = intent.getIntExtra("state", defaultState) == pluggedState
            logger.info("A wired headset has been ${if (pluggedIn) "Plugged" else "Unplugged"}")

            onHeadsetStateChanged(pluggedIn)
        }
    }

    interface VolumeListener {
        fun onVolumeNormal()
        fun onVolumeLow()
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun setWiredCommunicationDevice() {
        // Takes the first wired or USB device in the platform's list order.
        val headsetDevice: AudioDeviceInfo? = audioManager.availableCommunicationDevices
            .firstOrNull { it.type in wiredDeviceTypes }

        if (headsetDevice == null) {
            logger.error("Error connecting to wired headset")
            return
        }

        val setAudioSuccess = audioManager.setCommunicationDevice(headsetDevice)

        if (setAudioSuccess) {
            logger.info("Successfully set audio device: $headsetDevice")
            // ADJUST_SAME with FLAG_SHOW_UI shows the volume panel for the new device without
            // changing the level.
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
        } else {
            logger.error("Error setting audio device: $headsetDevice")
        }
    }

    private fun switchToWiredHeadset() {
        if (hasWiredHeadset()) {
            // SCO is stopped first so the wired headset, not Bluetooth, takes the call audio.
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
            setLoudspeakerEnabled(false)

            logger.info("Connected to wired headset")
        }
    }

    fun hasWiredHeadset(): Boolean {
        return audioManager.getDevices(AudioManager.GET_DEVICES_ALL).any {
            it.type in wiredDeviceTypes
        }
    }

    fun setMicrophoneMuted(isMuted: Boolean) {
        audioManager.isMicrophoneMute = isMuted
    }

    fun restoreAudio() {
        // A cancelled scope cannot launch again, so after this the instance no longer runs the
        // Bluetooth connect in onServiceConnected.
        scope.cancel("restoreAudio was called")
        headsetProxy?.let { bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, it) }
        headsetProxy = null
        volumeListener = null
        audioManager.abandonAudioFocusRequest(focusRequest)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.clearCommunicationDevice()
        } else {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
            audioManager.isSpeakerphoneOn = originalSpeakerphoneOn
        }
        audioManager.mode = originalAudioMode
        setMicrophoneMuted(false)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Here it is logged, not propagated.
        try {
            context.contentResolver.unregisterContentObserver(volumeObserver)
            if (receiverRegistered) {
                context.unregisterReceiver(headsetReceiver)
            }
        } catch (e: IllegalArgumentException) {
            logger.error(e.message)
        }
    }

    private fun onHeadsetStateChanged(hasHeadset: Boolean) {
        if (hasHeadset) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setWiredCommunicationDevice()
            } else {
                switchToWiredHeadset()
            }
        } else if (!bluetoothConnectFailed) {
            setLoudspeakerEnabled(true)
        }
        // Recorded after routing so that the pre-S Bluetooth disconnect can tell whether a wired
        // headset still holds the audio.
        deviceConnected = hasHeadset
    }

    override fun onAudioFocusChange(focusChange: Int) {
    }

    private fun setLoudspeakerEnabled(enabled: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // If loudspeaker, connect to TYPE_BUILTIN_SPEAKER
            if (enabled) {
                // If no built-in speaker is listed, routing is left unchanged.
                audioManager.availableCommunicationDevices
                    .firstOrNull {
                        it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                    }?.let { speaker ->
                        audioManager.setCommunicationDevice(speaker)
                        logger.info("Audio switched to loudspeaker")
                    }
            } else {
                // If quiet loudspeaker (the one you press to the ear), just clear specified device
                audioManager.clearCommunicationDevice()
                logger.info("Audio switched to earpiece")
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = enabled
        }
    }

    fun startDoorbellAudio(streamType: Int, events: VolumeListener?) {
        // Must be set before onVolumeChanged and the observer read the volume of this stream.
        this.streamType = streamType
        this.volumeListener = events
        originalAudioMode = audioManager.mode
        originalSpeakerphoneOn = audioManager.isSpeakerphoneOn

        // The proxy connects asynchronously, so Bluetooth routing happens later in
        // onServiceConnected and may override the wired or speaker choice made below.
        bluetoothAdapter.getProfileProxy(
            context,
            bluetoothHeadsetListener,
            BluetoothProfile.HEADSET,
        )
        audioManager.requestAudioFocus(focusRequest)

        // Show the volume change but don't change the volume
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
        onVolumeChanged(audioManager.getStreamVolume(streamType))

        context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        receiverRegistered = true
        // Watches all of Settings.System, so onChange fires for unrelated settings too, and
        // onVolumeChanged ignores anything that is not a threshold crossing.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver)

        if (hasWiredHeadset()) {
            onHeadsetStateChanged(true)
        } else {
            setLoudspeakerEnabled(true)
        }

        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    companion object {
        private val logger = LoggerProvider.getLogger(DoorbellAudioManager::class.java)
    }

    /**
     * Callbacks fire only on a crossing of the threshold, not on every change. Volumes 0 and 1
     * count as low. For example, 3→1 calls onVolumeLow once, 1→0 calls nothing, and 0→2 calls
     * onVolumeNormal.
     */
    private fun onVolumeChanged(volume: Int) {
        when {
            volume < 2 && !lowVolumeActive -> {
                lowVolumeActive = true
                volumeListener?.onVolumeLow()
            }
            volume >= 2 && lowVolumeActive -> {
                lowVolumeActive = false
                volumeListener?.onVolumeNormal()
            }
        }
    }
}
