/*
 * Draws a camera thumbnail card and picks its layout from the status's display mode: Grid gets a
 * compact card of fixed height, and every other mode gets a full-width padded card. Both layouts
 * have a header row with the title and a settings cog, then a 16:9 preview box. isStreamable
 * decides whether that box is clickable and shows live overlays (time label and battery/Wi-Fi
 * indicator) or a disabled or offline message. BatteryWifiIndicator relies on batteryIconFor
 * returning null for NoBattery, so it can leave out the battery icon.
 */
package unnamed

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.ZonedDateTime
import unnamed.CameraStatus.BatteryLevel
import unnamed.CameraStatus.ConnectionState
import unnamed.CameraStatus.DisplayMode

@Composable
fun CameraThumbnail(
	modifier: Modifier = Modifier,
	title: String,
	relativeTimeResolver: (ZonedDateTime) -> String,
	painter: Painter,
	displayOptions: CameraStatus,
	onSettingsClicked: () -> Unit,
	onThumbnailClicked: () -> Unit
) {
	// Only Grid is matched by name, so any other display mode falls back to the column layout. The
	// private layouts take onThumbnailClicked before onSettingsClicked, which is the reverse of
	// this function's parameters, and both calls pass them by position, so the two orders must be
	// kept in step.
	when (displayOptions.displayMode) {
		DisplayMode.Grid -> {
			CameraThumbnailGrid(modifier,
				title,
				displayOptions,
				relativeTimeResolver,
				painter,
				onThumbnailClicked,
				onSettingsClicked)
		}
		else -> {
			CameraThumbnailColumn(modifier,
				title,
				displayOptions,
				relativeTimeResolver,
				painter,
				onThumbnailClicked,
				onSettingsClicked)
		}
	}
}



@Composable
private fun CameraThumbnailColumn(
	modifier: Modifier = Modifier,
	title: String,
	displayOptions: CameraStatus,
	relativeTimeResolver: (ZonedDateTime) -> String,
	painter: Painter,
	onThumbnailClicked: () -> Unit,
	onSettingsClicked: () -> Unit
) {
	// The card fills the width minus a large horizontal margin on each side; its height comes from
	// the content, mostly the 16:9 preview box below.
	Card(
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = AppTheme.dimens.large),
		shape = RoundedCornerShape(AppTheme.dimens.large),
		border = BorderStroke(1.dp, AppTheme.colors.border),
		elevation = 0.dp
	) {
		Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically,
			) {
				PelneTroTextComposables.labelLargeText(
					modifier = Modifier
						.padding(
							start = AppTheme.dimens.small,
							top = AppTheme.dimens.small,
							bottom = AppTheme.dimens.small
						),
					text = title,
					maxLines = 1,
					overflow = TextOverflow.Ellipsis
				)
				// A null indication means tapping the cog gives no ripple. The remembered
				// interaction source stays the same across recompositions.
				PelneTroIcon(
					modifier = Modifier
						.padding(end = AppTheme.dimens.medium)
						.size(AppTheme.dimens.iconSize)
						.clickable(
							interactionSource = remember { MutableInteractionSource() },
							indication = null,
							onClick = { onSettingsClicked() }
						)
						.fillMaxHeight(),
					icon = IconType.COG,
					tint = AppTheme.colors.iconTint
				)
			}
			// Clicks are enabled only when the camera is streamable, so tapping a disabled or
			// offline thumbnail does nothing. A camera in Standby or LowBattery still counts as
			// streamable and opens on tap.
			Box(
				contentAlignment = Alignment.Center,
				modifier = Modifier
					.aspectRatio(16f / 9f)
					.background(AppTheme.colors.cardBackground)
					.clickable(displayOptions.isStreamable(), onClick = { onThumbnailClicked() })
			) {
				// The image is the first child of the Box, so every later overlay is drawn on top
				// of it. FillHeight scales it to the box height, which can crop its sides.
				Image(
					painter = painter,
					contentDescription = null,
					modifier = Modifier.fillMaxSize(),
					contentScale = ContentScale.FillHeight
				)
				// isStreamable already returns false for a disabled camera, so the following
				// branches see only non-streamable cameras. The disabled message takes priority,
				// and the offline message appears only when the camera is not disabled and its
				// state is Offline.
				if (displayOptions.isStreamable()) {
					smallTimeLabel(
						Modifier
							.padding(
								start = AppTheme.dimens.small,
								top = AppTheme.dimens.small
							)
							.align(Alignment.TopStart),
						displayOptions.lastSeen,
						relativeTimeResolver
					)
					// The Box's center alignment places the play button in the middle of the
					// preview; only the column layout shows this button.
					roundIconButton(
						onClick = onThumbnailClicked,
						icon = IconType.PLAY,
						selected = true
					)
					BatteryWifiIndicator(
						Modifier
							.align(Alignment.BottomStart)
							.padding(AppTheme.dimens.large),
						displayOptions
					)
				} else if (displayOptions.isCameraDisabled) {
					CameraMessage.show(
						modifier = Modifier.fillMaxSize(),
						text = stringResource(R.string.camera_thumbnail_disabled_message),
						isLarge = true,
						isOffline = false
					)
				} else {
					CameraMessage.show(
						modifier = Modifier.fillMaxSize(),
						text = stringResource(R.string.camera_thumbnail_offline_message),
						isLarge = true,
						isOffline = true
					)
				}
			}

		}

	}
}


@Composable
private fun CameraThumbnailGrid(
	modifier: Modifier = Modifier,
	title: String,
	displayOptions: CameraStatus,
	relativeTimeResolver: (ZonedDateTime) -> String,
	painter: Painter,
	onThumbnailClicked: () -> Unit,
	onSettingsClicked: () -> Unit
) {
	// Unlike the column card, this card has a fixed 120dp height and no horizontal padding of its
	// own, so the caller's modifier sets its spacing.
	Card(
		modifier = modifier
			.fillMaxWidth()
			.height(120.dp),
		shape = RoundedCornerShape(AppTheme.dimens.large),
		border = BorderStroke(1.dp, AppTheme.colors.border),
		elevation = 0.dp
	) {
		Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.SpaceBetween,
				verticalAlignment = Alignment.CenterVertically
			) {
				// In the Row, the weighted title gets the space left after the cog icon is
				// measured, so a long title is cut off with an ellipsis instead of pushing the
				// icon out.
				PelneTroTextComposables.labelSmallText(
					modifier = Modifier
						.padding(
							start = AppTheme.dimens.small,
							top = AppTheme.dimens.extraSmall,
							bottom = AppTheme.dimens.extraSmall
						)
						.weight(9f),
					text = title,
					maxLines = 1,
					overflow = TextOverflow.Ellipsis
				)

				PelneTroIcon(
					modifier = Modifier
						.padding(end = AppTheme.dimens.large)
						.size(AppTheme.dimens.medium)
						.clickable(
							interactionSource = remember { MutableInteractionSource() },
							indication = null,
							onClick = { onSettingsClicked() }
						)
						.fillMaxHeight(),
					icon = IconType.COG,
					tint = AppTheme.colors.iconTint
				)
			}
			// weight(1f) gives the box all the height left under the header inside the 120dp card,
			// and aspectRatio then sets its width from that height.
			Box(
				contentAlignment = Alignment.Center,
				modifier = Modifier
					.weight(1f)
					.aspectRatio(16f / 9f)
					.background(AppTheme.colors.cardBackground)
					.clickable(
						enabled = displayOptions.isStreamable(),
						onClick = { onThumbnailClicked() }
					)
			) {
				Image(
					painter = painter,
					contentDescription = null,
					modifier = Modifier.fillMaxSize(),
					contentScale = ContentScale.FillHeight
				)
				if (displayOptions.isStreamable()) {
					extraSmallTimeLabel(
						Modifier
							.padding(
								start = AppTheme.dimens.large,
								top = AppTheme.dimens.extraSmall
							)
							.align(Alignment.TopStart),
						displayOptions.lastSeen,
						relativeTimeResolver
					)
					BatteryWifiIndicator(
						Modifier
							.align(Alignment.BottomStart)
							.padding(AppTheme.dimens.large),
						displayOptions
					)
				} else if (displayOptions.isCameraDisabled) {
					// The grid variant uses the small message form and passes the message style
					// explicitly, where the column variant uses the large form.
					CameraMessage.show(
						modifier = Modifier.fillMaxSize(),
						text = stringResource(R.string.camera_thumbnail_disabled_message),
						isLarge = false,
						style = AppTheme.messages.text,
						isOffline = false
					)
				} else {
					CameraMessage.show(
						modifier = Modifier.fillMaxSize(),
						text = stringResource(R.string.camera_thumbnail_offline_message),
						isLarge = false,
						style = AppTheme.messages.text,
						isOffline = true
					)
				}
			}
		}
	}
}

@Composable
private fun BatteryWifiIndicator(
	modifier: Modifier = Modifier,
	displayOptions: CameraStatus,
) {
	// Computed once, because it drives both the early return below and the battery icon; it is
	// null only for NoBattery.
	val batteryIcon = batteryIconFor(displayOptions.batteryLevel)
	// Nothing to show when the camera is not online and has no battery icon
	if (displayOptions.connectionState != ConnectionState.Online && batteryIcon == null) return
	Row(
		modifier = modifier,
		horizontalArrangement = Arrangement.spacedBy(AppTheme.dimens.large),
		verticalAlignment = Alignment.Top
	) {

		Box(
			contentAlignment = Alignment.TopStart
		) {
			// While charging, the static battery icon is hidden and the pulsing charging icon
			// takes its place in the same Box.
			if (batteryIcon != null && displayOptions.isCharging.not()) {
				val batteryIconTint =
					if (displayOptions.batteryLevel == BatteryLevel.Low) AppTheme.colors.batteryLow
					else AppTheme.colors.batteryNormal
				PelneTroIcon(
					icon = batteryIcon,
					tint = batteryIconTint
				)
			}

			// Alpha goes from 0 to 1 over 1000 ms and then reverses, so one full fade-in and
			// fade-out takes 2 seconds and repeats for as long as isCharging stays true.
			if (displayOptions.isCharging) {
				val infiniteTransition = rememberInfiniteTransition()
				val alpha by infiniteTransition.animateFloat(
					initialValue = 0f,
					targetValue = 1f,
					animationSpec = infiniteRepeatable(
						animation = tween(
							durationMillis = 1000
						),
						repeatMode = RepeatMode.Reverse
					)
				)
				Icon(
					painter = painterResource(R.drawable.ic_charging),
					contentDescription = null,
					modifier = Modifier.graphicsLayer {
						// The animated value is read inside the graphicsLayer block, so each frame
						// only updates the layer's alpha and does not recompose the icon.
						this.alpha = alpha
					},
					tint = AppTheme.colors.batteryNormal
				)
			}
		}

		// The Wi-Fi icon appears only for Online. Cameras in LowBattery or Standby are still
		// streamable but show no Wi-Fi icon.
		if (displayOptions.connectionState == ConnectionState.Online) {
			PelneTroIcon(
				icon = IconType.WIFI,
				tint = AppTheme.colors.batteryNormal
			)
		}
	}
}



/**
 * A disabled camera is never streamable, whatever its connection state. The when has no else
 * branch, so adding a ConnectionState value stops compilation until that value is handled here.
 */
private fun CameraStatus.isStreamable(): Boolean {
	if (isCameraDisabled) return false
	return when (connectionState) {
		ConnectionState.Online,
		ConnectionState.LowBattery,
		ConnectionState.Standby,
		-> true

		ConnectionState.Offline -> false
	}
}

/**
 * This mapping is exhaustive in the same way, so a new BatteryLevel must be given an icon or null
 * here.
 */
private fun batteryIconFor(level: BatteryLevel): IconType? = when (level) {
	BatteryLevel.Full -> IconType.BATTERY_FULL
	BatteryLevel.Half -> IconType.BATTERY_HALF
	BatteryLevel.Low -> IconType.BATTERY_LOW
	BatteryLevel.Sufficient -> IconType.BATTERY_SUFFICIENT
	BatteryLevel.NoBattery -> null
}
