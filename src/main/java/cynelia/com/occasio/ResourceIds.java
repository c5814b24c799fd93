/*
 * Gives each view id declared in the layouts a Java name, for lookups such as findViewById or for
 * picking a fragment container. A lookup searches only the view tree it is called on, so it
 * returns null when that tree was inflated from a layout without the id. The same id may appear in
 * several layouts, and a lookup then finds whichever copy is in the searched tree.
 */
package cynelia.com.occasio;

/**
 * Java's names for the view ids (R.id).
 */
public final class ResourceIds {
    public static final int bottom_navigation = R.id.bottom_navigation;
    public static final int fragment_container_view = R.id.fragment_container_view;
    public static final int imv_up = R.id.imv_up;
    public static final int push_fragment_container = R.id.push_fragment_container;
    /**
     * tv_toolbar and toolbar further down are distinct ids, so code must use the one that the
     * inflated layout declares.
     */
    public static final int tv_toolbar = R.id.tv_toolbar;
    /**
     * The determinate and indeterminate indicators have separate ids, so each can be found and
     * shown or hidden on its own.
     */
    public static final int progress_dialog_determinate_progress_indicator = R.id.progress_dialog_determinate_progress_indicator;
    public static final int progress_dialog_indeterminate_progress_indicator = R.id.progress_dialog_indeterminate_progress_indicator;
    public static final int save_linear_layout = R.id.save_linear_layout;
    public static final int share_linear_layout = R.id.share_linear_layout;
    public static final int progress_bar = R.id.progress_bar;
    public static final int web_view_frame_layout = R.id.web_view_frame_layout;
    /**
     * web_view here and webview further down are two distinct ids, not aliases; a view declared
     * with one is not found by the other.
     */
    public static final int web_view = R.id.web_view;
    public static final int web_nav_bar = R.id.web_nav_bar;
    public static final int btn_nav_back = R.id.btn_nav_back;
    public static final int btn_nav_forward = R.id.btn_nav_forward;
    public static final int btn_nav_reload = R.id.btn_nav_reload;
    public static final int btn_nav_open_browser = R.id.btn_nav_open_browser;
    public static final int config_recycler_v = R.id.config_recycler_v;
    public static final int page_indicator = R.id.page_indicator;
    public static final int pay_by_adyen_drop_in_button = R.id.pay_by_adyen_drop_in_button;
    public static final int payment_control_frame_layout = R.id.payment_control_frame_layout;
    public static final int root_linear_layout_view = R.id.root_linear_layout_view;
    public static final int payment_control_loading_frame_layout = R.id.payment_control_loading_frame_layout;
    public static final int payment_control_loading_progress_bar = R.id.payment_control_loading_progress_bar;
    public static final int pay_by_card_button = R.id.pay_by_card_button;
    public static final int stripe_card_details_widget = R.id.stripe_card_details_widget;
    public static final int progress_loader = R.id.progress_loader;
    public static final int pay_button = R.id.pay_button;
    public static final int buy_with_google_pay_button = R.id.buy_with_google_pay_button;
    public static final int ideal_img = R.id.ideal_img;
    public static final int inner_container = R.id.inner_container;
    public static final int pay_by_ideal = R.id.pay_by_ideal;
    public static final int pay_with_text_prefix = R.id.pay_with_text_prefix;
    public static final int pay_with_text_suffix = R.id.pay_with_text_suffix;
    public static final int base_map_view = R.id.base_map_view;
    public static final int uneven_terrain_btn = R.id.uneven_terrain_btn;
    public static final int directions_info_label_tv = R.id.directions_info_label_tv;
    public static final int my_location_button = R.id.my_location_button;
    public static final int category_selector_btn = R.id.category_selector_btn;
    public static final int controls_container = R.id.controls_container;
    public static final int toolbar = R.id.toolbar;
    /**
     * loading_spinner, progress_loader and progress_bar are three separate ids; a lookup with one
     * never returns a view declared with another.
     */
    public static final int loading_spinner = R.id.loading_spinner;
    public static final int webview = R.id.webview;
}
