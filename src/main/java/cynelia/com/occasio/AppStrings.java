/*
 * Gathers the string resource ids that the Java code uses into one class, so callers write
 * AppStrings.x and never reach into R.string themselves. Every field is an int id, not the text.
 * The text is fetched through a Context, as APIInstallation.getBaseUrl does with
 * getString(AppStrings.api_base_url), and Android then picks the variant for the current locale
 * and configuration.
 */
package cynelia.com.occasio;

/**
 * Java's names for the string resources (R.string); one constant per string that the Java files read.
 */
public final class AppStrings {
    /**
     * The values are assigned by the resource build and can change from one build to the next, so
     * they serve lookups at run time and are not meant to be saved in preferences or sent
     * anywhere.
     */
    public static final int app_name = R.string.app_name;
    public static final int gcm_defaultSenderId = R.string.gcm_defaultSenderId;
    public static final int native_notifications_dialog_options_close = R.string.native_notifications_dialog_options_close;
    public static final int native_objects_interfaceButton_save = R.string.native_objects_interfaceButton_save;
    public static final int native_general_dialog_options_ok = R.string.native_general_dialog_options_ok;
    public static final int native_general_dialog_options_cancel = R.string.native_general_dialog_options_cancel;
    public static final int native_maps_noMapsAppInstalledDialog_message = R.string.native_maps_noMapsAppInstalledDialog_message;
    /**
     * The title, the message and the three option labels of this dialog belong together; a new
     * option needs both a new string resource and a new field here.
     */
    public static final int native_misc_reviewRequestDialog_title = R.string.native_misc_reviewRequestDialog_title;
    public static final int native_misc_reviewRequestDialog_message = R.string.native_misc_reviewRequestDialog_message;
    public static final int native_misc_reviewRequestDialog_options_proceed = R.string.native_misc_reviewRequestDialog_options_proceed;
    public static final int native_misc_reviewRequestDialog_options_later = R.string.native_misc_reviewRequestDialog_options_later;
    public static final int native_misc_reviewRequestDialog_options_never = R.string.native_misc_reviewRequestDialog_options_never;
    public static final int native_share_mediaPreparationFailedDialog_title = R.string.native_share_mediaPreparationFailedDialog_title;
    public static final int native_share_mediaSaveFailedDialog_message = R.string.native_share_mediaSaveFailedDialog_message;
    public static final int native_share_mediaSavedDialog_message = R.string.native_share_mediaSavedDialog_message;
    public static final int native_share_permissionInformationDialog_message = R.string.native_share_permissionInformationDialog_message;
    public static final int native_share_permissionRefusedDialog_message = R.string.native_share_permissionRefusedDialog_message;
    public static final int native_objects_webView_nativePdfViewerDialog_title = R.string.native_objects_webView_nativePdfViewerDialog_title;
    public static final int native_objects_webView_nativePdfViewerDialog_message = R.string.native_objects_webView_nativePdfViewerDialog_message;
    /**
     * This is a setting, not text shown to users. APIInstallation.getBaseUrl falls back to it only
     * when neither setBaseUrl nor the occasio.api.url system property gave a non-empty value, and
     * adds a trailing slash when the value has none.
     */
    public static final int api_base_url = R.string.api_base_url;
    public static final int native_payments_errorDialog_message = R.string.native_payments_errorDialog_message;
    public static final int native_payments_method_general_title = R.string.native_payments_method_general_title;
    public static final int payment_type_ideal = R.string.payment_type_ideal;
    public static final int native_objects_mapView_categorySelectorDialog_title = R.string.native_objects_mapView_categorySelectorDialog_title;
    public static final int native_objects_mapView_categorySelectorDialog_options_everything = R.string.native_objects_mapView_categorySelectorDialog_options_everything;
    public static final int native_notifications_messageErrorDialog_message = R.string.native_notifications_messageErrorDialog_message;
    public static final int native_notifications_messageErrorDialog_options_tryAgain = R.string.native_notifications_messageErrorDialog_options_tryAgain;
}
