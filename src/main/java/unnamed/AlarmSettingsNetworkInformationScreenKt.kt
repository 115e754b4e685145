/*
 * Composable screen that shows the subnet mask, gateway, DNS and IP address from a
 * NetworkInformationResponse as titled rows under a top bar whose back arrow calls onNavigateBack.
 * Each row's title comes from string resources and its subtitle is the matching response field.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub

@Composable
fun AlarmSettingsNetworkInformationScreen(alarmHub: AlarmHub, onNavigateBack: () -> Unit, networkInformation: NetworkInformationResponse) {

    MainTheme {
        Surface(Modifier) {
            // The top bar sits in the Scaffold, and its content lambda receives the padding the
            // bar takes up.
            Scaffold(
                topBar = {
                    AppTopBar(stringResource(R.string.alarm_network_information), IconType.ARROW_LEFT.resId, onNavClick = onNavigateBack)
                }
            ) {
                // Applying the Scaffold padding keeps the first row from being drawn under the top
                // bar.
                Column(
                    Modifier.padding(it), Arrangement.Top, Alignment.Start
                ) {
                    // Adds a gap between the bar and the first row.
                    verticalSpacer16()
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.ip_address), subtitle = networkInformation.ipAddress
                    )
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.august_subnet_mask), subtitle = networkInformation.subnetMask
                    )
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.august_gateway), subtitle = networkInformation.gateway
                    )
                    pelneTroListItemWithIcon(
                        title = stringResource(R.string.dns_key), subtitle = networkInformation.dns
                    )
                }
            }
        }
    }
}
