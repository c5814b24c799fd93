/*
 * Packs the arguments for a dialog into a Bundle and starts DialogActivity with it; DialogActivity
 * takes everything it shows from that Bundle. The public show methods are thin overloads that fill
 * unused button slots with null and forward to one of two private builders, one per dialog type.
 * The listener object never crosses the Intent, only its integer reference id does. DialogActivity
 * resolves that id through DialogListener.ListenerRegistry when a button or item is pressed, so
 * the id must still resolve at that point.
 */
package cynelia.com.occasio.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class DialogLauncher {
    //used as args keys in the 'Bundle' passed by intent to 'DialogActivity'
    protected static final String ARGS_TITLE = "ARGS_TITLE";
    protected static final String ARGS_MSG = "ARGS_MSG";
    protected static final String ARGS_CHOICES = "ARGS_CHOICES";
    protected static final String ARGS_CURRENT_SELECTION = "ARGS_CURRENT_SELECTION";
    protected static final String POSITIVE_ACTION = "POSITIVE_ACTION";
    protected static final String NEUTRAL_ACTION = "NEUTRAL_ACTION";
    protected static final String NEGATIVE_ACTION = "NEGATIVE_ACTION";
    protected static final String DISMISS_UPON_SELECTION = "DISMISS_UPON_SELECTION";
    /**
     * Aliased to the constant in DialogListener so that the launcher, which writes with
     * DialogListener.ARGS_LISTENER, and the activity, which reads with this name, use the same
     * key.
     */
    protected static final String ARGS_LISTENER = DialogListener.ARGS_LISTENER;
    protected static final String ARGS_TYPE = "DIALOG_TYPE";
    /**
     * Values for the type key. DialogActivity compares against them with equals, and any other
     * value shows no dialog.
     */
    protected static final String SINGLE_CHOICE_DIALOG = "SINGLE_CHOICE_DIALOG";
    protected static final String ALERT_DIALOG = "ALERT_DIALOG";


    private static void startAlertDialog(@NonNull final Context context,
                                         @NonNull final DialogListener listener,
                                         @NonNull final String title,
                                         @NonNull final String msg,
                                         final DialogAction positiveAction,
                                         final DialogAction neutralAction,
                                         final DialogAction negativeAction) {
        Bundle args = new Bundle();
        // Stores only the listener's reference id, since the listener object itself is not put in
        // the Bundle; the activity looks it up again on click.
        args.putInt(DialogListener.ARGS_LISTENER, listener.getReferenceId());
        // Null actions are stored as null and read back as null, so the matching button is
        // omitted.
        args.putParcelable(POSITIVE_ACTION, positiveAction);
        args.putParcelable(NEGATIVE_ACTION, negativeAction);
        args.putParcelable(NEUTRAL_ACTION, neutralAction);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MSG, msg);
        args.putString(ARGS_TYPE, ALERT_DIALOG);

        Intent dialog = new Intent(context, DialogActivity.class).putExtras(args);
        context.startActivity(dialog);
    }

    /**
     * Shows an alert with only a positive button; the neutral and negative slots are passed as
     * null.
     */
    public static void showAlertDialog(@NonNull final Context context,
                                       @NonNull final DialogListener listener,
                                       @NonNull final String title,
                                       final String msg,
                                       final DialogAction positiveAction)
    {
        startAlertDialog(context, listener, title, msg, positiveAction, null, null);
    }

    /**
     * Works like startAlertDialog but also stores the choice array, the index to pre-check, and
     * the dismiss flag encoded as a byte of 1 or 0.
     */
    private static void startSingleChoiceDialog(@NonNull final Context context, @NonNull final DialogListener listener,
                                       @NonNull final String title, final String[] choices, final int currentSelection,
                                       final DialogAction positiveAction,
                                       final DialogAction neutralAction,
                                       final DialogAction negativeAction,
                                                final boolean dismissUponSelection) {
        Bundle args = new Bundle();
        args.putInt(DialogListener.ARGS_LISTENER, listener.getReferenceId());
        args.putString(ARGS_TITLE, title);
        args.putStringArray(ARGS_CHOICES, choices);

        args.putParcelable(POSITIVE_ACTION, positiveAction);
        args.putParcelable(NEGATIVE_ACTION, negativeAction);
        args.putParcelable(NEUTRAL_ACTION, neutralAction);

        args.putInt(ARGS_CURRENT_SELECTION, currentSelection);
        args.putString(ARGS_TYPE, SINGLE_CHOICE_DIALOG);
        args.putByte(DISMISS_UPON_SELECTION, (byte) (dismissUponSelection ? 1 : 0));
        Intent dialog = new Intent(context, DialogActivity.class).putExtras(args);
        context.startActivity(dialog);
    }

    /**
     * Single-choice dialog that also shows any non-null action buttons. A button press finishes
     * the activity whatever dismissUponSelection is set to.
     */
    public static void showSingleChoiceDialogWithActions(@NonNull final Context context, @NonNull final DialogListener listener,
                                       @NonNull final String title, final String[] choices, final int currentSelection,
                                       final DialogAction positiveAction, final DialogAction neutralAction, final DialogAction negativeAction,
                                                         final boolean dismissUponSelection) {

        startSingleChoiceDialog(context, listener, title, choices, currentSelection, positiveAction,
                neutralAction, negativeAction, dismissUponSelection);
    }

    /**
     * Single-choice dialog with no buttons, so every event the listener receives is an
     * ITEM_SELECTED carrying the picked index.
     */
    public static void showSingleChoiceDialog(@NonNull final Context context, @NonNull final DialogListener listener,
                                       @NonNull final String title, final String[] choices, final int currentSelection
                                            , final boolean dismissUponSelection) {

        startSingleChoiceDialog(context, listener, title, choices, currentSelection,
                null, null, null, dismissUponSelection);
    }
    
    /**
     * Passes all three actions through; any of them may be null to omit that button.
     */
    public static void showAlertDialogWithActions(@NonNull final Context context,
                                                  @NonNull final DialogListener listener,
                                                  @NonNull final String title,
                                                  @NonNull final String msg,
                                                  final DialogAction positiveAction,
                                                  final DialogAction neutralAction,
                                                  final DialogAction negativeAction)
    {
        startAlertDialog(context, listener, title, msg, positiveAction, neutralAction, negativeAction);
    }

    /**
     * Alert with positive and negative buttons only; the neutral slot is null.
     */
    public static void showAlertDialogWithNegative(@NonNull final Context context,
                                                   @NonNull final DialogListener listener,
                                                   @NonNull final String title,
                                                   @NonNull final String msg,
                                                   final DialogAction positiveAction,
                                                   final DialogAction negativeAction)
    {
        startAlertDialog(context, listener, title, msg, positiveAction, null, negativeAction);
    }

}
