/*
 * Lists the layout resource ids that the Java code inflates. Each field is an int id handed to a
 * layout inflater or to a component that inflates it; the view ids declared inside these layouts
 * are separate fields in ResourceIds.
 */
package cynelia.com.occasio;

/**
 * Java's names for the layout resources (R.layout).
 */
public final class LayoutIds {
    /**
     * An id here only names a layout file and says nothing of which views that file contains, so
     * looking up a ResourceIds id after inflating gives null when the layout lacks that view.
     */
    public static final int fragment_tab_interface = R.layout.fragment_tab_interface;
    public static final int toolbar_contents = R.layout.toolbar_contents;
    public static final int bottom_sheet_extended_share_options = R.layout.bottom_sheet_extended_share_options;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int webview_contents = R.layout.webview_contents;
    public static final int paging_recycler_inside_v = R.layout.paging_recycler_inside_v;
    public static final int paging_recycler_outside_v = R.layout.paging_recycler_outside_v;
    public static final int adyen_drop_in_button = R.layout.adyen_drop_in_button;
    public static final int buy_with_googlepay_button = R.layout.buy_with_googlepay_button;
    public static final int card_details_activity_layout = R.layout.card_details_activity_layout;
    public static final int card_details_button = R.layout.card_details_button;
    public static final int google_pay_activity_layout = R.layout.google_pay_activity_layout;
    public static final int ideal_card_button = R.layout.ideal_card_button;
    public static final int payment_control_fragment_view = R.layout.payment_control_fragment_view;
    public static final int google_map_v = R.layout.google_map_v;
    public static final int activity_notification = R.layout.activity_notification;
}
