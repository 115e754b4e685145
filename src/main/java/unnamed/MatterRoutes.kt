/*
 * Builds navigation route strings by filling one placeholder each. The connect and prepare routes
 * substitute the given objects into a query argument. The error route puts the enum constant's
 * name into the path.
 */
package unnamed

import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import com.bradalia.luna.utils.replacePlaceholder

object MatterRoutes {
    fun connectRoute(data: MatterConnectData) = "connect?data={connectData}".replacePlaceholder("connectData", data)

    fun prepareRoute(appSelection: AppSelection) = "prepare?appSelection={appSelection}".replacePlaceholder("appSelection", appSelection)

    fun errorRoute(errorType: PairingError) = "error/{errorType}".replaceStringPlaceholder("errorType", errorType.name)
}
