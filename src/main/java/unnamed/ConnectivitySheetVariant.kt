/*
 * Describes a connectivity information sheet as a closed set of variants. Each variant fills three
 * composable slots: a header icon or animation, a body of title and bullet text, and a footer
 * button. Each variant takes its flags and callbacks as constructor values. At composition it uses
 * them to pick icons, strings and an optional banner, and it keeps no mutable state of its own.
 * The button and banner callbacks are passed through unchanged, so the host that builds a variant
 * decides what each tap does.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/**
 * Because the interface is sealed, its implementations are limited to this module and package, so
 * a when over a variant can be exhaustive. A host renders a sheet by calling Header, Content and
 * Footer on whichever variant it built.
 */
internal sealed interface ConnectivitySheetVariant {
    @Composable fun Header()
    @Composable fun Content()
    @Composable fun Footer()

    /**
     * Shown while the device moves between links. The header animates from the Bluetooth icon to
     * the Wi-Fi icon, and the body has two bullets: connecting to the smart device, then the
     * seamless handoff.
     */
    class ConnectingSeamlessly(val onGotIt: () -> Unit) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            alternativePulsingIconsHeader(
                from = IconType.BLUETOOTH,
                to = IconType.WIFI,
            )
        }

        @Composable override fun Content() {
            connectivityStaticTextContent(
                title = stringResource(R.string.res_info_connectivity_sheet_connecting_seamlessly_header_label),
                bullets = arrayOf(
                    stringResource(R.string.res_info_connectivity_sheet_connecting_to_your_smart_device),
                    stringResource(R.string.res_info_connectivity_sheet_handing_off_seamlessly_string),
                )
            )
        }

        // The footer button is labelled with the shared "got it" string and calls onGotIt as
        // given.
        @Composable override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt,
            )
        }
    }

    /**
     * The three flags default to false, so a caller that omits them gets the plain single-bullet
     * text with no banner. Both callbacks have no default and must be supplied.
     */
    class ConnectedOverBle(
        val bridgeDetected: Boolean = false,
        val supportsBridge: Boolean = false,
        val supportsSeamless: Boolean = false,
        val onGotIt: () -> Unit,
        val onBannerAction: () -> Unit,
    ) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            connectivityStaticIconHeader(
                iconType = IconType.BLUETOOTH,
                iconColor = AppTheme.colors.iconDefault,
            )
        }

        @Composable override fun Content() {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both branches use the same title. With supportsSeamless true the body gets the
                // smartwatch sentence plus the handoff bullet; otherwise it gets only the
                // non-seamless description.
                when {
                    supportsSeamless -> {
                        connectivityStaticTextContent(
                            title = stringResource(R.string.res_info_connectivity_sheet_connected_over_bluetooth_header_label),
                            bullets = arrayOf(
                                stringResource(R.string.res_info_connectivity_sheet_your_resonate_device_connected_with_your_smartwatch_bold_sentence),
                                stringResource(R.string.res_info_connectivity_sheet_handing_off_seamlessly_string),
                            )
                        )
                    }

                    else -> {
                        connectivityStaticTextContent(
                            title = stringResource(R.string.res_info_connectivity_sheet_connected_over_bluetooth_header_label),
                            bullets = arrayOf(
                                stringResource(R.string.res_info_connectivity_sheet_over_bluetooth_non_seamless_description_sentence)
                            )
                        )
                    }
                }

                when {
                    // The branches are checked in order, so bridgeDetected wins over
                    // supportsBridge. For example, with bridgeDetected=true and
                    // supportsBridge=true only the bridge-detected banner appears, and with both
                    // false no banner is drawn. Both banners call the same onBannerAction, so the
                    // callback cannot tell which banner was tapped.
                    bridgeDetected -> PelneTroSimpleInformationBanner(
                        modifier = Modifier.padding(top = AppTheme.spacing.bannerSpacing),
                        text = stringResource(R.string.res_info_connectivity_sheet_bridge_info_body_copy),
                        bannerType = Severity.NEUTRAL,
                        icon = IconType.WIFI,
                        firstActionText = stringResource(R.string.res_info_connectivity_sheet_bridge_detected_start_resonate_app_action_label),
                        firstAction = onBannerAction,
                    )
                    // This branch is reached only when bridgeDetected is false. It then offers the
                    // "if you are connected to Wi-Fi" banner, spaced below the text by the theme's
                    // banner spacing.
                    supportsBridge -> PelneTroSimpleInformationBanner(
                        modifier = Modifier.padding(top = AppTheme.spacing.bannerSpacing),
                        text = stringResource(R.string.res_info_banner_sheet_connectivity_if_you_are_connected_to_wifi_body_copy),
                        bannerType = Severity.NEUTRAL,
                        icon = IconType.WIFI,
                        firstActionText = stringResource(R.string.res_info_banner_sheet_connectivity_if_you_are_connected_to_wifi_action_button_label),
                        firstAction = onBannerAction,
                    )
                }
            }
        }

        @Composable override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt,
            )
        }
    }

    /**
     * Unlike ConnectedOverBle, none of these parameters has a default. The signal strength drives
     * both the header icon and whether a warning banner appears.
     */
    class ConnectedOverWiFi(
        val wifiSignalStrength: ConnectivityStatus.SignalStrength,
        val supportsSeamless: Boolean,
        val onGotIt: () -> Unit,
        val onBannerAction: () -> Unit,
    ) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            connectivityStaticIconHeader(
                iconType = when (wifiSignalStrength) {
                    // Only Weak maps to the low-strength icon. Every other SignalStrength value
                    // shows the plain Wi-Fi icon.
                    ConnectivityStatus.SignalStrength.Weak -> IconType.WIFI_STRENGTH_LOW
                    else -> IconType.WIFI
                },
                iconColor = AppTheme.colors.iconDefault,
            )
        }

        @Composable override fun Content() {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title and first bullet are the same in both branches. Seamless support only
                // appends the handoff bullet, which gives two bullets instead of one.
                when {
                    supportsSeamless -> {
                        connectivityStaticTextContent(
                            title = stringResource(R.string.res_info_connectivity_sheet_connected_over_wifi_header_label),
                            bullets = arrayOf(
                                stringResource(R.string.res_info_connectivity_sheet_connected_over_wifi_seamless_bullet_1_description),
                                stringResource(R.string.res_info_connectivity_sheet_handing_off_seamlessly_string),
                            )
                        )
                    }

                    else -> {
                        connectivityStaticTextContent(
                            title = stringResource(R.string.res_info_connectivity_sheet_connected_over_wifi_header_label),
                            bullets = arrayOf(
                                stringResource(R.string.res_info_connectivity_sheet_connected_over_wifi_seamless_bullet_1_description),
                            )
                        )
                    }
                }

                // The warning banner appears only for Weak signal. Every other strength matches
                // the empty else branch and adds nothing below the text.
                when (wifiSignalStrength) {
                    // The sentence resource is parsed with AnnotatedString.fromHtml, so any HTML
                    // markup in it is shown as styling rather than literal tags. Its action reuses
                    // onBannerAction.
                    ConnectivityStatus.SignalStrength.Weak -> PelneTroSimpleInformationBanner(
                        text = AnnotatedString.fromHtml(stringResource(R.string.res_info_connectivity_sheet_weak_wifi_warning_description_sentence)),
                        bannerType = Severity.WARNING,
                        icon = IconType.WIFI_STRENGTH_LOW,
                        firstActionText = stringResource(R.string.res_info_connectivity_sheet_weak_wifi_warning_action_label),
                        firstAction = onBannerAction)
                    else -> {}
                }
            }
        }

        @Composable override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt,
            )
        }
    }

    /**
     * Shown while a Bluetooth link is being set up. Instead of a static icon, the header is a
     * pulsing indicator sized by the theme's indicator size.
     */
    class ConnectingOverBle(val onGotIt: () -> Unit) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            PelneTroPulsingIndicator(
                modifier = Modifier.size(AppTheme.spacing.indicatorSize),
                icon = IconType.BLUETOOTH,
                pulseColor = Color04,
                baseColor = Color08
            )
        }

        /**
         * This uses the same "connecting to your smart device" bullet as ConnectingSeamlessly and
         * ConnectingOverWifi, under a Bluetooth-specific title.
         */
        @Composable override fun Content() {
            connectivityStaticTextContent(
                title = stringResource(R.string.res_info_connectivity_sheet_connecting_over_ble_header_label),
                bullets = arrayOf(
                    stringResource(R.string.res_info_connectivity_sheet_connecting_to_your_smart_device),
                )
            )
        }

        @Composable
        override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt
            )
        }
    }

    /**
     * This is the failure state for Bluetooth. The footer calls onCantConnect instead of a dismiss
     * callback, and supportsBridge decides whether a Wi-Fi banner is offered.
     */
    class CantConnectOverBle(
        val supportsBridge: Boolean,
        val onCantConnect: () -> Unit,
        val onBannerAction: () -> Unit,
    ) : ConnectivitySheetVariant {

        @Composable override fun Header() {
            // The slashed Bluetooth icon is tinted with the theme's error color. BluetoothDisabled
            // uses the same icon in the default color.
            connectivityStaticIconHeader(iconType = IconType.BLUETOOTH_SLASH, iconColor = AppTheme.colors.iconError)
        }

        @Composable override fun Content() {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The two bullets give the main failure description and then the "if still
                // experiencing trouble" advice. NotConnected shares the second bullet and the
                // title resource.
                connectivityStaticTextContent(
                    title = stringResource(R.string.res_info_connectivity_sheet_cant_connect_over_ble_header_label),
                    bullets = arrayOf(
                        stringResource(R.string.res_info_connectivity_sheet_cant_connect_over_ble_main_bullet_description),
                        stringResource(R.string.res_info_connectivity_sheet_if_still_experiencing_trouble_bullet_description),
                    )
                )

                // No bridgeDetected case exists here, so the only choice is whether the Wi-Fi
                // banner is present. When it is shown, it is laid out without the top padding
                // modifier.
                if (supportsBridge) {
                    PelneTroSimpleInformationBanner(
                        text = stringResource(R.string.res_info_banner_sheet_connectivity_if_you_are_connected_to_wifi_body_copy),
                        bannerType = Severity.NEUTRAL,
                        icon = IconType.WIFI,
                        firstActionText = stringResource(R.string.res_info_banner_sheet_connectivity_if_you_are_connected_to_wifi_action_button_label),
                        firstAction = onBannerAction,
                    )
                }
            }
        }

        /**
         * The footer component's onGotItAction parameter just carries whatever callback it is
         * given. Here it runs onCantConnect under the can't-connect call-to-action label.
         */
        @Composable override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.res_info_connectivity_sheet_cant_connect_over_ble_cta),
                onGotItAction = onCantConnect
            )
        }
    }

    /**
     * This mirrors ConnectingOverBle. It uses the Wi-Fi icon in the same pulsing indicator and
     * colors, and its title is Wi-Fi-specific.
     */
    class ConnectingOverWifi(val onGotIt: () -> Unit) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            PelneTroPulsingIndicator(
                modifier = Modifier.size(AppTheme.spacing.indicatorSize),
                icon = IconType.WIFI,
                pulseColor = Color04,
                baseColor = Color08
            )
        }

        @Composable override fun Content() {
            connectivityStaticTextContent(
                title = stringResource(R.string.res_info_connectivity_sheet_connecting_over_wifi_header_label),
                bullets = arrayOf(
                    stringResource(R.string.res_info_connectivity_sheet_connecting_to_your_smart_device)
                )
            )
        }

        @Composable
        override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt
            )
        }
    }

    /**
     * This state has no transport flags and no banner. The header is a filled X-mark in the error
     * color, and the footer sends the user to the can't-connect action.
     */
    class NotConnected(val onCantConnect: () -> Unit) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            connectivityStaticIconHeader(iconType = IconType.XMARK_CIRCLE_FILLED, iconColor = AppTheme.colors.iconError)
        }

        @Composable override fun Content() {
            // The title reuses the can't-connect-over-Bluetooth header label, but the first bullet
            // is the not-connected description rather than the can't-connect one.
            connectivityStaticTextContent(
                title = stringResource(R.string.res_info_connectivity_sheet_cant_connect_over_ble_header_label),
                bullets = arrayOf(
                    stringResource(R.string.res_info_connectivity_sheet_not_connected_over_ble_main_bullet_description),
                    stringResource(R.string.res_info_connectivity_sheet_if_still_experiencing_trouble_bullet_description),
                )
            )
        }

        @Composable
        override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.res_info_connectivity_sheet_cant_connect_over_ble_cta),
                onGotItAction = onCantConnect
            )
        }
    }

    /**
     * Shown when Bluetooth is off. The slashed Bluetooth icon keeps the default color rather than
     * the error tint, and there is a single explanatory bullet.
     */
    class BluetoothDisabled(val onGotIt: () -> Unit) : ConnectivitySheetVariant {
        @Composable override fun Header() {
            connectivityStaticIconHeader(iconType = IconType.BLUETOOTH_SLASH, iconColor = AppTheme.colors.iconDefault)
        }

        @Composable override fun Content() {
            connectivityStaticTextContent(
                title = stringResource(R.string.res_info_connectivity_sheet_bluetooth_is_disabled_header_label),
                bullets = arrayOf(
                    stringResource(R.string.res_info_connectivity_sheet_bluetooth_is_disabled_text_string)
                )
            )
        }

        /**
         * As with the other informational states, the only action is the "got it" button wired to
         * onGotIt.
         */
        @Composable
        override fun Footer() {
            connectivitySecondaryButtonFooter(
                label = stringResource(R.string.core__got_it),
                onGotItAction = onGotIt
            )
        }
    }
}
