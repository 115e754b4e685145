/*
 * Shows a short toast with the bluetooth_failed_to_find_device string.
 */
package unnamed

import android.content.Context
import android.widget.Toast

fun showToast(context: Context) {
    Toast.makeText(context, R.string.bluetooth_failed_to_find_device, Toast.LENGTH_SHORT).show()
}
