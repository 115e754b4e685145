package unnamed;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

/**
 * Directions out of the alarm-code-only user's code step (CreateAlarmCodeFragment): its one
 * action, with no arguments, to the user's access management.
 */
public class CreateAlarmCodeFragmentDirections {
    @NonNull
    public static NavDirections actionCreateAlarmCodeFragmentToAccessManagementFragment() {
        return new ActionOnlyNavDirections(R.id.action_create_alarm_code_fragment_to_access_management_fragment);
    }
}
