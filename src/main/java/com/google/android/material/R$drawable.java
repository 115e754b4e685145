/*
 * Maps each drawable name to a fixed int identifier that Android resource lookups accept, so code
 * can name a drawable by field instead of by a literal number. Most fields are constant
 * expressions, which javac copies into any class that reads them at compile time. The last eight
 * are blank finals set in a static initializer, so reads of those go through the field at run time
 * and first run that initializer. Nothing changes after class initialization, and no call order is
 * needed, since the class holds only read-only values and cannot be instantiated.
 */
package com.google.android.material;

/**
 * Being final, with only a private constructor, the class serves as a namespace for constants that
 * nothing can extend or instantiate. Every value shown is distinct, so a lookup by identifier
 * never matches two names; a new field needs a number no other field uses.
 */
public final class R$drawable {
    /**
     * Because the initializer is a literal, the field is a compile-time constant, and any class
     * compiled against it embeds 2131230727 directly. Editing the value here without recompiling
     * those callers leaves them holding the old number. The same holds for every
     * literal-initialized field down to tooltip_frame_light.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * Values rise in declaration order but not always by one.
     * abc_spinner_textfield_background_material is 2131230789 and this field is 2131230792, so
     * code must never derive one identifier by adding an offset to another.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    public static final int avd_hide_password = 2131230824;
    public static final int avd_show_password = 2131230825;
    public static final int btn_checkbox_checked_mtrl = 2131230871;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230872;
    public static final int btn_checkbox_unchecked_mtrl = 2131230873;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230874;
    public static final int btn_radio_off_mtrl = 2131230876;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230877;
    public static final int btn_radio_on_mtrl = 2131230878;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230879;
    public static final int design_fab_background = 2131230942;
    public static final int design_ic_visibility = 2131230943;
    public static final int design_ic_visibility_off = 2131230944;
    public static final int ic_clock_black_24dp = 2131231164;
    public static final int ic_keyboard_black_24dp = 2131231186;
    public static final int ic_mtrl_checked_circle = 2131231215;
    public static final int ic_mtrl_chip_checked_black = 2131231216;
    public static final int ic_mtrl_chip_checked_circle = 2131231217;
    public static final int ic_mtrl_chip_close_circle = 2131231218;
    /**
     * material_cursor_drawable is 2131231318, and the next literal field jumps to 2131231320.
     * 2131231319 belongs to material_ic_calendar_black_24dp, which the static initializer sets, so
     * the literal fields and the initializer-set fields interleave and must be checked together
     * when looking for clashes.
     */
    public static final int material_cursor_drawable = 2131231318;
    public static final int material_ic_clear_black_24dp = 2131231320;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231322;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231323;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231324;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231325;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231326;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231327;
    public static final int mtrl_dialog_background = 2131231350;
    public static final int mtrl_ic_arrow_drop_up = 2131231353;
    public static final int mtrl_ic_error = 2131231355;
    public static final int mtrl_popupmenu_background = 2131231357;
    public static final int mtrl_popupmenu_background_dark = 2131231358;
    public static final int mtrl_tabs_default_indicator = 2131231359;
    public static final int notification_action_background = 2131231374;
    public static final int notification_bg = 2131231376;
    public static final int notification_bg_low = 2131231377;
    public static final int notification_bg_low_normal = 2131231378;
    public static final int notification_bg_low_pressed = 2131231379;
    public static final int notification_bg_normal = 2131231380;
    public static final int notification_bg_normal_pressed = 2131231381;
    public static final int notification_icon_background = 2131231382;
    public static final int notification_template_icon_bg = 2131231384;
    public static final int notification_template_icon_low_bg = 2131231385;
    public static final int notification_tile_bg = 2131231386;
    public static final int notify_panel_notification_icon_bg = 2131231387;
    public static final int test_custom_background = 2131231496;
    public static final int tooltip_frame_dark = 2131231522;
    public static final int tooltip_frame_light = 2131231523;
    /**
     * This is a blank final with no initializer, so Java requires exactly one assignment to it in
     * the static block. Since its value is not a constant expression, callers read it at run time,
     * and a changed value reaches them without recompiling. Reading any of these eight fields runs
     * class initialization first.
     */
    public static final int design_password_eye;
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_edit_black_24dp;
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_navigation_bar_item_background;
    public static final int navigation_empty_icon;

    static {
        // The static initializer gives the eight blank finals their values; dropping an
        // assignment, or assigning one twice, fails compilation. For example, design_password_eye
        // gets 2131230945, one past design_ic_visibility_off's 2131230944, so it stays distinct
        // from the literal fields.
        design_password_eye = 2131230945;
        material_ic_calendar_black_24dp = 2131231319;
        material_ic_edit_black_24dp = 2131231321;
        mtrl_dropdown_arrow = 2131231351;
        mtrl_ic_arrow_drop_down = 2131231352;
        mtrl_ic_cancel = 2131231354;
        mtrl_navigation_bar_item_background = 2131231356;
        navigation_empty_icon = 2131231370;
    }

    /**
     * The constructor is private and empty, and no code in the class calls it, so no instance ever
     * exists and all access goes through the static fields.
     */
    private R$drawable() {
    }
}
