package unnamed;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

/**
 * Directions out of the alarm-code-only user's contact step (SelectAlarmCodeContactFragment): its
 * one action, with no arguments, to the alarm code creation.
 */
public class SelectAlarmCodeContactDirections {
    @NonNull
    public static NavDirections actionToCreateAlarmCode() {
        return new ActionOnlyNavDirections(R.id.action_to_create_alarm_code);
    }
}
