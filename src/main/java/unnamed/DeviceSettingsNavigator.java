/*
 * Static shortcuts that return navigation directions for the device settings graph, each a direct
 * call to a NavDeviceSettingsDirections factory method, so callers can navigate without touching
 * that class themselves.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.NavDeviceSettingsDirections;

public class DeviceSettingsNavigator {
   @NonNull
   public static NavDirections getDeviceSettingsDirections() {
      return NavDeviceSettingsDirections.actionDeviceSettings();
   }

   @NonNull
   public static NavDeviceSettingsDirections.ActionGlobalDeviceSettingsEditDeviceLocation getDeviceLocationEditDirections() {
      return NavDeviceSettingsDirections.toEditDeviceLocation();
   }

   @NonNull
   public static NavDirections getSettingsDirections() {
      return NavDeviceSettingsDirections.actionSettings();
   }

   @NonNull
   public static NavDeviceSettingsDirections.ActionGlobalNavSettingsToTest getTestSettingsDirections(boolean flag) {
      // The flag is handed to the test-settings action unchanged.
      return NavDeviceSettingsDirections.toNavSettingsTest(flag);
   }
}
