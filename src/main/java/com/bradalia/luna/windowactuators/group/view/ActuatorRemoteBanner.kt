package com.bradalia.luna.windowactuators.group.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import unnamed.AppTheme
import unnamed.DesignIcon

/** The remote's picture heading its group list (no art of its own in res: the remote's device icon). */
@Composable
internal fun ActuatorRemoteBanner() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(AppTheme.spacing.large),
        contentAlignment = Alignment.Center,
    ) {
        Image(painter = painterResource(DesignIcon.DEVICE_WA_REMOTE.resId), contentDescription = null)
    }
}
