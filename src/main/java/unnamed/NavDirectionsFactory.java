/*
 * Creates the navigation action from the splash screen fragment to the home screen fragment,
 * carrying no arguments.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class NavDirectionsFactory {

    @NonNull
    public static NavDirections createNavDirections() {
        return new ActionOnlyNavDirections(R.id.action_splashScreenFragment_to_homeScreenFragment);
    }

}
