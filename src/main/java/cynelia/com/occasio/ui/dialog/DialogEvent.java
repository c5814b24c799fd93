package cynelia.com.occasio.ui.dialog;

/**
 * What DialogActivity reports to a listener: the button pressed, or ITEM_SELECTED with the chosen
 * index. Button events carry a ReviewFactory built on the dialog's activity.
 */
public class DialogEvent {

    public enum DialogButton {
        OK,
        NEUTRAL,
        CANCEL,
        ITEM_SELECTED
    }

    public final DialogButton button;
    /**
     * -1 for button events.
     */
    public final int index;
    /**
     * Null for choice events.
     */
    public final ReviewFactory reviewFactory;

    public DialogEvent(DialogButton button, ReviewFactory reviewFactory) {
        this.button = button;
        this.index = -1;
        this.reviewFactory = reviewFactory;
    }

    public DialogEvent(DialogButton button, int index) {
        this.button = button;
        this.index = index;
        this.reviewFactory = null;
    }
}
