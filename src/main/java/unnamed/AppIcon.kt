/*
 * Lists the app's icons, each tied to one drawable resource, and draws them in Compose. The enum
 * holds only resource IDs. The painterResource extension turns an entry into a Painter during
 * composition, and the AppIcon composable hands that painter to Material's Icon, tinted by default
 * with the surrounding content colour. Callers pick an icon by entry rather than by raw drawable
 * ID.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.bradalia.luna.R

/**
 * The app's icon set: each icon names its drawable.
 */
enum class AppIcon(@DrawableRes val resId: Int) {
    /**
     * Each entry refers to a drawable in the com.bradalia.luna R class, so a missing drawable
     * fails the build. An entry's ordinal is its place in this list: inserting one shifts the
     * ordinals of all later entries, which matters wherever ordinal() or values() positions are
     * kept.
     */
    ARROW_DOWNLOAD(R.drawable.ic_arrow_download),
    ARROW_LEFT(R.drawable.ic_arrow_left),
    ARROW_RIGHT(R.drawable.ic_arrow_right),
    /**
     * The logo drawables keep their own colours only if AppIcon is called with tint =
     * Color.Unspecified; the default tint paints them in a single colour.
     */
    AUGUST_LOGO(R.drawable.ic_august_logo),
    /**
     * There are four battery entries, one drawable per level; choosing among them is up to the
     * caller.
     */
    BATTERY_FULL(R.drawable.ic_battery_full),
    BATTERY_HALF(R.drawable.ic_battery_half),
    BATTERY_LOW(R.drawable.ic_battery_low),
    BATTERY_SUFFICIENT(R.drawable.ic_battery_sufficient),
    /**
     * Many entries come in plain and _SLASH pairs, such as BLUETOOTH and BLUETOOTH_SLASH, each
     * with its own drawable.
     */
    BLUETOOTH(R.drawable.ic_bluetooth),
    BLUETOOTH_SLASH(R.drawable.ic_bluetooth_slash),
    BRANDED_QRCODE_AUGUST(R.drawable.ic_branded_qrcode_august),
    BRANDED_QRCODE_YALE(R.drawable.ic_branded_qrcode_yale),
    CAMERA(R.drawable.ic_camera),
    CHECK(R.drawable.ic_check),
    CHECK_CIRCLE(R.drawable.ic_check_circle),
    CHEVRON_DOWN(R.drawable.ic_chevron_down),
    CHEVRON_RIGHT(R.drawable.ic_chevron_right),
    CHEVRON_UP(R.drawable.ic_chevron_up),
    CLOCK(R.drawable.ic_clock),
    CLOUD_SLASH(R.drawable.ic_cloud_slash),
    COG(R.drawable.ic_cog),
    COPY_OUTLINE(R.drawable.ic_copy_outline),
    DELETE(R.drawable.ic_delete),
    DEVICE_400_LOCK(R.drawable.ic_device_400_lock),
    DEVICE_ALARM_HUB(R.drawable.ic_device_alarm_hub),
    DEVICE_ALARM_KEY_PAD(R.drawable.ic_device_alarm_key_pad),
    DEVICE_BUTTON(R.drawable.ic_device_button),
    DEVICE_CONNECT(R.drawable.ic_device_connect),
    DEVICE_EXTERNAL_CONTACT(R.drawable.ic_device_external_contact),
    DEVICE_EXTERNAL_SIREN(R.drawable.ic_device_external_siren),
    DEVICE_INTERNAL_SIREN(R.drawable.ic_device_internal_siren),
    DEVICE_KEY_FOB(R.drawable.ic_device_key_fob),
    DEVICE_MARS(R.drawable.ic_device_mars),
    DEVICE_MOTION_SENSOR(R.drawable.ic_device_motion_sensor),
    DEVICE_ROUTER(R.drawable.ic_device_router),
    DEVICE_SHOCK_CONTACT(R.drawable.ic_device_shock_contact),
    DEVICE_TITAN(R.drawable.ic_device_titan),
    EXCLAMATION_CIRCLE(R.drawable.ic_exclamation_circle),
    EXCLAMATION_TRIANGLE(R.drawable.ic_exclamation_triangle),
    EXPAND(R.drawable.ic_expand),
    EXPAND_LESS_NORMAL(R.drawable.ic_expand_less_normal),
    EXPAND_MORE_FILLED(R.drawable.ic_expand_more_filled),
    FINGERPRINT(R.drawable.ic_fingerprint),
    FIRMWARE_PATCH(R.drawable.ic_firmware_patch),
    FLASHLIGHT(R.drawable.ic_flashlight),
    FLASHLIGHT_SLASH(R.drawable.ic_flashlight_slash),
    GROUP_LINK_DISCONNECTED(R.drawable.ic_group_link_disconnected),
    HAMBURGER(R.drawable.ic_hamburger),
    IMAGE(R.drawable.ic_image),
    INFO_CIRCLE(R.drawable.ic_info_circle),
    KEYPAD(R.drawable.ic_keypad),
    MAGNIFYING_GLASS(R.drawable.ic_magnifying_glass),
    MATTER(R.drawable.ic_matter),
    MIC(R.drawable.ic_mic),
    MIC_SLASH(R.drawable.ic_mic_slash),
    MINIMIZE(R.drawable.ic_minimize),
    /**
     * The NAV_TAB entries pair an ACTIVE and an INACTIVE drawable for each of five tabs: access,
     * activity, doorbell, home and settings.
     */
    NAV_TAB_ACCESS_ACTIVE(R.drawable.ic_nav_tab_access_active),
    NAV_TAB_ACCESS_INACTIVE(R.drawable.ic_nav_tab_access_inactive),
    NAV_TAB_ACTIVITY_ACTIVE(R.drawable.ic_nav_tab_activity_active),
    NAV_TAB_ACTIVITY_INACTIVE(R.drawable.ic_nav_tab_activity_inactive),
    NAV_TAB_DOORBELL_ACTIVE(R.drawable.ic_nav_tab_doorbell_active),
    NAV_TAB_DOORBELL_INACTIVE(R.drawable.ic_nav_tab_doorbell_inactive),
    NAV_TAB_HOME_ACTIVE(R.drawable.ic_nav_tab_home_active),
    NAV_TAB_HOME_INACTIVE(R.drawable.ic_nav_tab_home_inactive),
    NAV_TAB_SETTINGS_ACTIVE(R.drawable.ic_nav_tab_settings_active),
    NAV_TAB_SETTINGS_INACTIVE(R.drawable.ic_nav_tab_settings_inactive),
    ONE_COLUMN_SWITCH(R.drawable.ic_one_column_switch),
    PANIC_BUTTON(R.drawable.ic_panic_button),
    PAUSE(R.drawable.ic_pause),
    PENCIL(R.drawable.ic_pencil),
    PERSON_PLUS(R.drawable.ic_person_plus),
    PHONE(R.drawable.ic_phone),
    PHONE_FILLED(R.drawable.ic_phone_filled),
    PLAY(R.drawable.ic_play),
    PLUS(R.drawable.ic_plus),
    POLYGON(R.drawable.ic_polygon),
    QUESTION_MARK_CIRCLE(R.drawable.ic_question_mark_circle),
    SHARE(R.drawable.ic_share),
    SPEAKER_ENABLED(R.drawable.ic_speaker_enabled),
    SPEAKER_SLASH(R.drawable.ic_speaker_slash),
    SPIRAL_ARROW(R.drawable.ic_spiral_arrow),
    SQUARE_ARROW_UP(R.drawable.ic_square_arrow_up),
    /**
     * The STATE_ entries are one drawable per state: empty and filled radio button, and empty,
     * checked and line-filled square.
     */
    STATE_RADIO_BUTTON(R.drawable.ic_state_radio_button),
    STATE_RADIO_BUTTON_FILLED(R.drawable.ic_state_radio_button_filled),
    STATE_SQUARE(R.drawable.ic_state_square),
    STATE_SQUARE_CHECKED_FILLED(R.drawable.ic_state_square_checked_filled),
    STATE_SQUARE_LINE_FILLED(R.drawable.ic_state_square_line_filled),
    THREE_DOTS_SLASH(R.drawable.ic_three_dots_slash),
    TWOPERSON(R.drawable.ic_twoperson),
    TWO_COLUMN_SWITCH(R.drawable.ic_two_column_switch),
    VIDEO_CAMERA(R.drawable.ic_video_camera),
    VIDEO_CAMERA_SLASH(R.drawable.ic_video_camera_slash),
    WIFI(R.drawable.ic_wifi),
    WIFI_SLASH(R.drawable.ic_wifi_slash),
    WIFI_STRENGTH_LOW(R.drawable.ic_wifi_strength_low),
    XMARK(R.drawable.ic_xmark),
    XMARK_CIRCLE_FILLED(R.drawable.ic_xmark_circle_filled),
    XMARK_SQUARE_FILLED(R.drawable.ic_xmark_square_filled),
    YALE_LOGO(R.drawable.ic_yale_logo);
}

val AppIcon.painterResource: Painter
    @Composable get() = painterResource(resId)

/**
 * Draws [icon] tinted with [tint]; decorative, so it has no content description.
 */
@Composable
fun AppIcon(
    modifier: Modifier = Modifier,
    icon: AppIcon,
    tint: Color = LocalContentColor.current,
) {
    // contentDescription is null, so accessibility services skip the icon; an icon with a meaning
    // of its own needs a description on an enclosing element.
    Icon(painter = icon.painterResource, contentDescription = null, modifier = modifier, tint = tint)
}
