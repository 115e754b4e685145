/*
 * Static factories hand out the NavDirections used to move between the alarm test screens. Three
 * delegate to NavAlarmTestDeviceDirections, and the completion step wraps a resource action id
 * directly.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.NavAlarmTestDeviceDirections;
import com.bradalia.luna.R;

public class AlarmTestNavigations {

    @NonNull
    public static NavDirections toAlarmTestDevice() {
        return NavAlarmTestDeviceDirections.actionWithId2131427640();
    }

    @NonNull
    public static NavDirections toAlarmTestServer() {
        return NavAlarmTestDeviceDirections.actionWithId2131427641();
    }

    @NonNull
    public static NavAlarmTestDeviceDirections.ActionNavAlarmTestServerError
    toAlarmTestServerError(boolean didTestFail, boolean wasClientError) {
        // The two flags are handed to the returned action object, so the error destination gets
        // them as arguments of this navigation.
        return NavAlarmTestDeviceDirections.toNavAlarmTestServerError(didTestFail, wasClientError);
    }

    @NonNull
    public static NavDirections toAlarmTestComplete() {
        // ActionOnlyNavDirections supplies an empty argument bundle, so the completion destination
        // receives no arguments.
        return new ActionOnlyNavDirections(R.id.action_navAlarmTestServer_to_navAlarmTestComplete);
    }
}
