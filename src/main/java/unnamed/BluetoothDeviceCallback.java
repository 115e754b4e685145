package unnamed;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * The MTU range 23 to 0x205 (517) is inclusive. With one abstract method, this can be a lambda.
 */
@FunctionalInterface
public interface BluetoothDeviceCallback {
  /**
   * Receives a device together with an MTU value in the range 23 to 517.
   *
   * @param device a {@link BluetoothDevice} object.
   * @param mtu    the MTU size for this device.
   */
  void onDeviceChanged(@NonNull BluetoothDevice device,
                       @IntRange(from = 23, to = 0x205) int mtu);
}
