/*
 * Defines one public int constant per name, so other code can refer to an item by a field instead
 * of a raw number. The values form one unbroken run of consecutive integers, 2131165190 through
 * 2131165470, in declaration order, so no two names share a value. Each field holds exactly one
 * more than the field declared above it. Most fields get a literal initializer and are
 * compile-time constants. Four are blank finals filled in by the static initializer at the end and
 * read from this class at run time.
 */
package cynelia.com.occasio;

/**
 * Final, so it cannot be subclassed. Every member is static, so nothing here depends on an
 * instance, and the implicit public constructor builds an object with no state of its own.
 */
public final class DrawableIds {
    /**
     * This is the start of the run at 2131165190, and any later field sits its distance in fields
     * above this value. For example, tooltip_frame_light is 280 fields on, so 2131165190 + 280 =
     * 2131165470. A literal initializer makes the field a constant variable: classes that use it
     * get the number compiled into their own code instead of reading this field. A changed value
     * here reaches them only after they are recompiled.
     */
    public static final int a3ds2_ic_arrow_down_24 = 2131165190;
    public static final int a3ds2_ic_error_outline_24 = 2131165191;
    public static final int a3ds2_toolbar_background = 2131165192;
    /**
     * The abc_ names start here and run to abc_vector_test: 79 fields taking 2131165193 through
     * 2131165271. That is 2131165271 - 2131165193 + 1 = 79, with no value skipped.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165193;
    public static final int abc_action_bar_item_background_material = 2131165194;
    public static final int abc_btn_borderless_material = 2131165195;
    public static final int abc_btn_check_material = 2131165196;
    public static final int abc_btn_check_material_anim = 2131165197;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165198;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165199;
    public static final int abc_btn_colored_material = 2131165200;
    public static final int abc_btn_default_mtrl_shape = 2131165201;
    public static final int abc_btn_radio_material = 2131165202;
    public static final int abc_btn_radio_material_anim = 2131165203;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165204;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165205;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165206;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165207;
    public static final int abc_cab_background_internal_bg = 2131165208;
    public static final int abc_cab_background_top_material = 2131165209;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165210;
    public static final int abc_control_background_material = 2131165211;
    public static final int abc_dialog_material_background = 2131165212;
    public static final int abc_edit_text_material = 2131165213;
    public static final int abc_ic_ab_back_material = 2131165214;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165215;
    public static final int abc_ic_clear_material = 2131165216;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165217;
    public static final int abc_ic_go_search_api_material = 2131165218;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_overflow_material = 2131165221;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165222;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165223;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165224;
    public static final int abc_ic_search_api_material = 2131165225;
    public static final int abc_ic_voice_search_api_material = 2131165226;
    public static final int abc_item_background_holo_dark = 2131165227;
    public static final int abc_item_background_holo_light = 2131165228;
    public static final int abc_list_divider_material = 2131165229;
    public static final int abc_list_divider_mtrl_alpha = 2131165230;
    public static final int abc_list_focused_holo = 2131165231;
    public static final int abc_list_longpressed_holo = 2131165232;
    public static final int abc_list_pressed_holo_dark = 2131165233;
    public static final int abc_list_pressed_holo_light = 2131165234;
    /**
     * The two names differ only in their last word, yet they get distinct neighbouring values,
     * 2131165235 and 2131165236. Names that look paired are still separate entries in the run.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131165235;
    public static final int abc_list_selector_background_transition_holo_light = 2131165236;
    public static final int abc_list_selector_disabled_holo_dark = 2131165237;
    public static final int abc_list_selector_disabled_holo_light = 2131165238;
    public static final int abc_list_selector_holo_dark = 2131165239;
    public static final int abc_list_selector_holo_light = 2131165240;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;
    public static final int abc_popup_background_mtrl_mult = 2131165242;
    public static final int abc_ratingbar_indicator_material = 2131165243;
    public static final int abc_ratingbar_material = 2131165244;
    public static final int abc_ratingbar_small_material = 2131165245;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165250;
    public static final int abc_seekbar_thumb_material = 2131165251;
    public static final int abc_seekbar_tick_mark_material = 2131165252;
    public static final int abc_seekbar_track_material = 2131165253;
    public static final int abc_spinner_mtrl_am_alpha = 2131165254;
    public static final int abc_spinner_textfield_background_material = 2131165255;
    public static final int abc_star_black_48dp = 2131165256;
    public static final int abc_star_half_black_48dp = 2131165257;
    public static final int abc_switch_thumb_material = 2131165258;
    public static final int abc_switch_track_mtrl_alpha = 2131165259;
    public static final int abc_tab_indicator_material = 2131165260;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165261;
    public static final int abc_text_cursor_material = 2131165262;
    public static final int abc_text_select_handle_left_mtrl = 2131165263;
    public static final int abc_text_select_handle_middle_mtrl = 2131165264;
    public static final int abc_text_select_handle_right_mtrl = 2131165265;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165266;
    public static final int abc_textfield_default_mtrl_alpha = 2131165267;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165268;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165269;
    public static final int abc_textfield_search_material = 2131165270;
    public static final int abc_vector_test = 2131165271;
    /**
     * This continues directly after abc_vector_test at 2131165272, so the step of one holds across
     * the change of prefix.
     */
    public static final int amu_bubble_mask = 2131165272;
    public static final int amu_bubble_shadow = 2131165273;
    public static final int avd_hide_password = 2131165274;
    public static final int avd_show_password = 2131165275;
    public static final int background_payment_methods_note = 2131165276;
    public static final int bg_bottom_sheet_dialog_fragment = 2131165277;
    public static final int bottom_sheet_indicator = 2131165278;
    /**
     * The btn_ names take 2131165279 through 2131165286, eight fields. The entries for the two end
     * states and the two transitions each have a value of their own.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165279;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165280;
    public static final int btn_checkbox_unchecked_mtrl = 2131165281;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165282;
    public static final int btn_radio_off_mtrl = 2131165283;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165284;
    public static final int btn_radio_on_mtrl = 2131165285;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165286;
    public static final int button_ripple_light = 2131165287;
    public static final int buy_with_googlepay_button_content = 2131165288;
    public static final int card_button_background_light = 2131165289;
    public static final int circular_progress_bar = 2131165290;
    /**
     * The block of names beginning com_ spans 2131165291 through 2131165309, nineteen fields. The
     * following common_ block picks up at 2131165310 without a gap.
     */
    public static final int com_facebook_auth_dialog_background = 2131165291;
    public static final int com_facebook_auth_dialog_cancel_background = 2131165292;
    public static final int com_facebook_auth_dialog_header_background = 2131165293;
    public static final int com_facebook_button_background = 2131165294;
    public static final int com_facebook_button_icon = 2131165295;
    public static final int com_facebook_button_like_background = 2131165296;
    public static final int com_facebook_button_like_icon_selected = 2131165297;
    public static final int com_facebook_close = 2131165298;
    public static final int com_facebook_favicon_blue = 2131165299;
    public static final int com_facebook_profile_picture_blank_portrait = 2131165300;
    public static final int com_facebook_profile_picture_blank_square = 2131165301;
    public static final int com_facebook_tooltip_black_background = 2131165302;
    public static final int com_facebook_tooltip_black_bottomnub = 2131165303;
    public static final int com_facebook_tooltip_black_topnub = 2131165304;
    public static final int com_facebook_tooltip_black_xout = 2131165305;
    public static final int com_facebook_tooltip_blue_background = 2131165306;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131165307;
    public static final int com_facebook_tooltip_blue_topnub = 2131165308;
    public static final int com_facebook_tooltip_blue_xout = 2131165309;
    /**
     * This block spans 2131165310 through 2131165328, nineteen fields. It ends at the
     * _normal_background entry, and the next value, 2131165329, goes to composed_loading_drawable.
     */
    public static final int common_full_open_on_phone = 2131165310;
    public static final int common_google_signin_btn_icon_dark = 2131165311;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165312;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165313;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165314;
    public static final int common_google_signin_btn_icon_disabled = 2131165315;
    public static final int common_google_signin_btn_icon_light = 2131165316;
    public static final int common_google_signin_btn_icon_light_focused = 2131165317;
    public static final int common_google_signin_btn_icon_light_normal = 2131165318;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165319;
    public static final int common_google_signin_btn_text_dark = 2131165320;
    public static final int common_google_signin_btn_text_dark_focused = 2131165321;
    public static final int common_google_signin_btn_text_dark_normal = 2131165322;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165323;
    public static final int common_google_signin_btn_text_disabled = 2131165324;
    public static final int common_google_signin_btn_text_light = 2131165325;
    public static final int common_google_signin_btn_text_light_focused = 2131165326;
    public static final int common_google_signin_btn_text_light_normal = 2131165327;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165328;
    public static final int composed_loading_drawable = 2131165329;
    public static final int control_bar_accessory_selector = 2131165330;
    public static final int cursor_shape = 2131165331;
    /**
     * The design_ names take five consecutive values, 2131165332 through 2131165336.
     */
    public static final int design_fab_background = 2131165332;
    public static final int design_ic_visibility = 2131165333;
    public static final int design_ic_visibility_off = 2131165334;
    public static final int design_password_eye = 2131165335;
    public static final int design_snackbar_background = 2131165336;
    public static final int googleg_disabled_color_18 = 2131165337;
    public static final int googleg_standard_color_18 = 2131165338;
    public static final int googlepay_button_background = 2131165339;
    public static final int googlepay_button_background_image = 2131165340;
    public static final int googlepay_button_background_image_focused_light = 2131165341;
    public static final int googlepay_button_background_image_light = 2131165342;
    public static final int googlepay_button_background_image_pressed_light = 2131165343;
    public static final int googlepay_button_background_light = 2131165344;
    public static final int googlepay_button_content = 2131165345;
    public static final int googlepay_button_overlay = 2131165346;
    /**
     * The ic_ names take 2131165347 through 2131165381. Four gaps in this stretch and just after
     * it are filled not here but by the static initializer: ic_close,
     * ic_control_bar_accessory_arrow_back_std, ic_notification and input_box_background.
     */
    public static final int ic_amex = 2131165347;
    public static final int ic_arrow = 2131165348;
    public static final int ic_card = 2131165349;
    public static final int ic_clock_black_24dp = 2131165350;
    /**
     * Blank final with no initializer, so the compiler requires the static block below to assign
     * it exactly once. Its value, 2131165351, fills the slot between ic_clock_black_24dp
     * (2131165350) and ic_cog (2131165352). It is not a constant expression, so it cannot be a
     * switch case label or an annotation element value. A read from another class goes through
     * this field and first triggers initialization of this class.
     */
    public static final int ic_close;
    public static final int ic_cog = 2131165352;
    public static final int ic_control_bar_accessory_arrow_back = 2131165353;
    public static final int ic_control_bar_accessory_arrow_back_alt = 2131165354;
    /**
     * Same shape as ic_close. It receives 2131165355 below, between
     * ic_control_bar_accessory_arrow_back_alt at 2131165354 and
     * ic_control_bar_accessory_arrow_forward at 2131165356. The _alt and _std variants of each
     * control-bar name all keep distinct values.
     */
    public static final int ic_control_bar_accessory_arrow_back_std;
    public static final int ic_control_bar_accessory_arrow_forward = 2131165356;
    public static final int ic_control_bar_accessory_arrow_forward_alt = 2131165357;
    public static final int ic_control_bar_accessory_arrow_forward_std = 2131165358;
    /**
     * The autorenew trio takes 2131165359, 2131165360 and 2131165361, following the forward trio
     * that ended at 2131165358.
     */
    public static final int ic_control_bar_accessory_autorenew = 2131165359;
    public static final int ic_control_bar_accessory_autorenew_alt = 2131165360;
    public static final int ic_control_bar_accessory_autorenew_std = 2131165361;
    public static final int ic_control_bar_accessory_open_in_browser = 2131165362;
    public static final int ic_control_bar_accessory_open_in_browser_alt = 2131165363;
    public static final int ic_control_bar_accessory_open_in_browser_std = 2131165364;
    public static final int ic_discover = 2131165365;
    public static final int ic_done_black_24dp = 2131165366;
    public static final int ic_indicator = 2131165367;
    public static final int ic_keyboard_black_24dp = 2131165368;
    public static final int ic_loc = 2131165369;
    public static final int ic_mastercard = 2131165370;
    public static final int ic_material_download = 2131165371;
    public static final int ic_material_share = 2131165372;
    public static final int ic_mtrl_checked_circle = 2131165373;
    public static final int ic_mtrl_chip_checked_black = 2131165374;
    public static final int ic_mtrl_chip_checked_circle = 2131165375;
    public static final int ic_mtrl_chip_close_circle = 2131165376;
    /**
     * Blank final, set below to 2131165377, between ic_mtrl_chip_close_circle (2131165376) and
     * ic_placeholder_image (2131165378). Like the other three, it cannot be used where Java
     * demands a constant expression.
     */
    public static final int ic_notification;
    public static final int ic_placeholder_image = 2131165378;
    public static final int ic_reorder_grey_500_24dp = 2131165379;
    public static final int ic_trash_bin = 2131165380;
    public static final int ic_visa = 2131165381;
    public static final int ideal_logo_svg_vector = 2131165382;
    /**
     * Blank final, set below to 2131165383, between ideal_logo_svg_vector (2131165382) and
     * loading_background (2131165384). This is the highest of the four values assigned at class
     * initialization.
     */
    public static final int input_box_background;
    /**
     * The three loading_ names take 2131165384, 2131165385 and 2131165386 in the same order as
     * their names sort.
     */
    public static final int loading_background = 2131165384;
    public static final int loading_fillable = 2131165385;
    public static final int loading_foreground = 2131165386;
    public static final int map_btn_bg = 2131165387;
    public static final int material_cursor_drawable = 2131165388;
    public static final int material_ic_calendar_black_24dp = 2131165389;
    public static final int material_ic_clear_black_24dp = 2131165390;
    public static final int material_ic_edit_black_24dp = 2131165391;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165392;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165393;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165394;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165395;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165396;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165397;
    /**
     * The mtrl_ names take 2131165398 through 2131165407, ten fields. navigation_empty_icon
     * continues at 2131165408.
     */
    public static final int mtrl_dialog_background = 2131165398;
    public static final int mtrl_dropdown_arrow = 2131165399;
    public static final int mtrl_ic_arrow_drop_down = 2131165400;
    public static final int mtrl_ic_arrow_drop_up = 2131165401;
    public static final int mtrl_ic_cancel = 2131165402;
    public static final int mtrl_ic_error = 2131165403;
    public static final int mtrl_navigation_bar_item_background = 2131165404;
    public static final int mtrl_popupmenu_background = 2131165405;
    public static final int mtrl_popupmenu_background_dark = 2131165406;
    public static final int mtrl_tabs_default_indicator = 2131165407;
    public static final int navigation_empty_icon = 2131165408;
    /**
     * The notification-related names take twelve consecutive values, 2131165409 through
     * 2131165420. This includes notify_panel_notification_icon_bg, whose different prefix still
     * sorts in place after notification_tile_bg.
     */
    public static final int notification_action_background = 2131165409;
    public static final int notification_bg = 2131165410;
    public static final int notification_bg_low = 2131165411;
    public static final int notification_bg_low_normal = 2131165412;
    public static final int notification_bg_low_pressed = 2131165413;
    public static final int notification_bg_normal = 2131165414;
    public static final int notification_bg_normal_pressed = 2131165415;
    public static final int notification_icon_background = 2131165416;
    public static final int notification_template_icon_bg = 2131165417;
    public static final int notification_template_icon_low_bg = 2131165418;
    public static final int notification_tile_bg = 2131165419;
    public static final int notify_panel_notification_icon_bg = 2131165420;
    public static final int segmented_layout_bg = 2131165421;
    /**
     * This prefix starts here at 2131165422 and runs to stripe_simple_button_background at
     * 2131165466, 45 fields, the largest run sharing one prefix after abc_.
     */
    public static final int stripe_google_pay_mark = 2131165422;
    public static final int stripe_ic_add_black_32dp = 2131165423;
    public static final int stripe_ic_amex = 2131165424;
    public static final int stripe_ic_amex_template_32 = 2131165425;
    public static final int stripe_ic_bank = 2131165426;
    /**
     * The bank_ subgroup takes 2131165427 through 2131165445, nineteen fields. stripe_ic_bank
     * itself, one line above, holds 2131165426.
     */
    public static final int stripe_ic_bank_affin = 2131165427;
    public static final int stripe_ic_bank_alliance = 2131165428;
    public static final int stripe_ic_bank_ambank = 2131165429;
    public static final int stripe_ic_bank_bsn = 2131165430;
    public static final int stripe_ic_bank_cimb = 2131165431;
    public static final int stripe_ic_bank_error = 2131165432;
    public static final int stripe_ic_bank_generic = 2131165433;
    public static final int stripe_ic_bank_hong_leong = 2131165434;
    public static final int stripe_ic_bank_hsbc = 2131165435;
    public static final int stripe_ic_bank_islam = 2131165436;
    public static final int stripe_ic_bank_kfh = 2131165437;
    public static final int stripe_ic_bank_maybank = 2131165438;
    public static final int stripe_ic_bank_muamalat = 2131165439;
    public static final int stripe_ic_bank_ocbc = 2131165440;
    public static final int stripe_ic_bank_public = 2131165441;
    public static final int stripe_ic_bank_raykat = 2131165442;
    public static final int stripe_ic_bank_rhb = 2131165443;
    public static final int stripe_ic_bank_standard_chartered = 2131165444;
    public static final int stripe_ic_bank_uob = 2131165445;
    public static final int stripe_ic_checkmark = 2131165446;
    public static final int stripe_ic_checkmark_tinted = 2131165447;
    public static final int stripe_ic_cvc = 2131165448;
    public static final int stripe_ic_cvc_amex = 2131165449;
    /**
     * Each card name here is followed by its _template_32 counterpart one value higher. For
     * example, stripe_ic_diners is 2131165450 and stripe_ic_diners_template_32 is 2131165451.
     */
    public static final int stripe_ic_diners = 2131165450;
    public static final int stripe_ic_diners_template_32 = 2131165451;
    public static final int stripe_ic_discover = 2131165452;
    public static final int stripe_ic_discover_template_32 = 2131165453;
    public static final int stripe_ic_error = 2131165454;
    public static final int stripe_ic_error_amex = 2131165455;
    public static final int stripe_ic_jcb = 2131165456;
    public static final int stripe_ic_jcb_template_32 = 2131165457;
    public static final int stripe_ic_mastercard = 2131165458;
    public static final int stripe_ic_mastercard_template_32 = 2131165459;
    public static final int stripe_ic_trash = 2131165460;
    public static final int stripe_ic_unionpay = 2131165461;
    public static final int stripe_ic_unionpay_template_32 = 2131165462;
    public static final int stripe_ic_unknown = 2131165463;
    public static final int stripe_ic_visa = 2131165464;
    public static final int stripe_ic_visa_template_32 = 2131165465;
    public static final int stripe_simple_button_background = 2131165466;
    public static final int test_custom_background = 2131165467;
    public static final int text_cursor_drawable = 2131165468;
    public static final int tooltip_frame_dark = 2131165469;
    /**
     * The last field and highest value, 2131165470. Counting the four blank finals, the class has
     * 281 fields, and 2131165470 - 2131165190 + 1 = 281, so every value in the range is used
     * exactly once.
     */
    public static final int tooltip_frame_light = 2131165470;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The static initializer runs once, when the class is initialized. None of these four
        // assignments reads another field, so their order has no effect. Removing one leaves its
        // blank final unassigned, and adding a second assignment to the same field makes the
        // compiler reject the class.
        ic_close = 2131165351;
        // The value 2131165355 here must match the slot it fills, so it stays one above
        // ic_control_bar_accessory_arrow_back_alt and one below
        // ic_control_bar_accessory_arrow_forward.
        ic_control_bar_accessory_arrow_back_std = 2131165355;
        // If 2131165377 is changed, another field may come to share its value or its slot may be
        // left empty, breaking the one-value-per-name run the other fields follow.
        ic_notification = 2131165377;
        // This is the last assignment. Once the initializer finishes, all four fields keep these
        // values for the life of the class, as they are final.
        input_box_background = 2131165383;
    }
}
