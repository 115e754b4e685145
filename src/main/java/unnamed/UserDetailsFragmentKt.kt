/*
 * Builds a Compose screen that shows the current user's avatar and a named user's alarm devices as
 * rows that can be clicked. UserDetailsScreen sets up the theme, a top bar with back navigation
 * and a scrolling column. It then passes the device list and click callback to
 * UserAlarmDevicesSection, which draws one row for each device that has a name. firstChar supplies
 * the avatar's placeholder initials.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.User
import unnamed.TextLabel.headerMediumText

@Composable
private fun UserDetailsScreen(
    userName: String,
    devices: List<AlarmDevice>,
    onDeviceClick: (device: AlarmDevice) -> Unit,
    onBackClick: () -> Unit
) {
    // The avatar picture and the initials both come from User.currentUser(), not from the userName
    // parameter, so the header text and the avatar can describe different people.
    val imagePainter: AsyncImagePainter = rememberAsyncImagePainter(model = User.currentUser().pictureUrl)
    // Each part gives at most one letter; for example, a null first name and a last name starting
    // with "K" give "K", and two empty names give "".
    val initials = "${User.currentUser().firstName.firstChar()}${User.currentUser().lastName.firstChar()}"

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = "$userName (${stringResource(id = R.string.StrOwner)})",
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBackClick
                        )
                    }
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        verticalSpacer12()
                        LargeAvatar(
                            painter = imagePainter,
                            placeholderText = initials
                        )
                        headerMediumText(
                            modifier = Modifier.padding(vertical = AppTheme.dimens.headerPadding),
                            text = userName
                        )

                        sectionHeader(title = stringResource(id = R.string.StrDevices))
                        UserAlarmDevicesSection(devices, onDeviceClick)
                    }
                }
            }
        }
    }
}

@Composable
private fun UserAlarmDevicesSection(
    devices: List<AlarmDevice>,
    onDeviceClick: (device: AlarmDevice) -> Unit
) {
    devices.forEach { device ->
        device.name?.let {
            // Hubs show a fixed localized label in place of their own name; every other device
            // shows its name.
            val deviceTitle = when (device) {
                is AlarmHub -> stringResource(id = R.string.StrHub)
                else -> it
            }

            val deviceIcon = device.iconType
            pelneTroListItemWithIcon(
                title = deviceTitle,
                subtitle = "Owner (Lakeside Home)",
                icon = deviceIcon.resId,
                onClick = { onDeviceClick(device) }
            )
        }
    }
}

/** The first letter of a name for the avatar initials; an empty or missing name gives "". */
private fun String?.firstChar(): String = this?.take(1).orEmpty()
