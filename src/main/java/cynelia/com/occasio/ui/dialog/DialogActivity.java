/*
 * Hosts the dialogs requested through DialogLauncher. onCreate reads the Intent extras, picks the
 * alert or single-choice builder by the type key, and shows a non-cancelable AlertDialog. Each
 * button or item click looks up the caller's listener by the integer id stored in the extras,
 * sends it a DialogEvent, and finishes the activity when the dialog is done. The activity keeps no
 * fields of its own; everything it needs travels in the Bundle.
 */
package cynelia.com.occasio.ui.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.DelegateActivity;

public class DialogActivity extends DelegateActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // portrait orientation is forced on every API level except 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Touches outside the window must not finish the activity, since that would close it
        // without any event reaching the listener.
        setFinishOnTouchOutside(false);
        Bundle args = getIntent().getExtras();
        String dialogType;
        if (args != null) {
            dialogType = args.getString(DialogLauncher.ARGS_TYPE);

            if (dialogType != null) {
                // A missing type, or a type other than the two known ones, shows no dialog; the
                // breadcrumb below is still left.
                if (dialogType.equals(DialogLauncher.SINGLE_CHOICE_DIALOG)) {
                    showSingleChoiceDialog(args);
                } else if (dialogType.equals(DialogLauncher.ALERT_DIALOG)) {
                    showAlertDialog(args);
                }
            }

            String title = args.getString(DialogLauncher.ARGS_TITLE);
            Logger.leaveBreadcrumb("Dialog: " + (title != null ? title : "No Title"));
        }

    }

    private void showAlertDialog(@NonNull final Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(bundle.getString(DialogLauncher.ARGS_TITLE))
                .setMessage(bundle.getString(DialogLauncher.ARGS_MSG));

        // Each action is optional: a null parcelable, which DialogLauncher stores for unused
        // slots, leaves that button out. Positive maps to OK, neutral to NEUTRAL and negative to
        // CANCEL.
        DialogAction positiveAction = bundle.getParcelable(DialogLauncher.POSITIVE_ACTION);
        if (null != positiveAction) {
            builder.setPositiveButton(positiveAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The listener id is read from the Bundle at click time; Bundle.getInt yields
                    // 0 if the key is absent.
                    deliverEvent(DialogEvent.DialogButton.OK, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }

        DialogAction neutralAction = bundle.getParcelable(DialogLauncher.NEUTRAL_ACTION);
        if (neutralAction != null)  {
            builder.setNeutralButton(neutralAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deliverEvent(DialogEvent.DialogButton.NEUTRAL, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }

        DialogAction negativeAction = bundle.getParcelable(DialogLauncher.NEGATIVE_ACTION);
        if (negativeAction != null)  {
            builder.setNegativeButton(negativeAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deliverEvent(DialogEvent.DialogButton.CANCEL, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }
        builder.create();
        builder.setCancelable(false);

        builder.show();
    }

    private void showSingleChoiceDialog(@NonNull final Bundle bundle) {

        // The flag is stored as a byte, and a missing key reads as 0, so dismissal is off unless
        // the launcher set it.
        final boolean dismiss = bundle.getByte(DialogLauncher.DISMISS_UPON_SELECTION) != 0;

        String[] choices = bundle.getStringArray(DialogLauncher.ARGS_CHOICES);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(bundle.getString(DialogLauncher.ARGS_TITLE));

        DialogAction positiveAction = bundle.getParcelable(DialogLauncher.POSITIVE_ACTION);
        if (null != positiveAction) {
            builder.setPositiveButton(positiveAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    deliverEvent(DialogEvent.DialogButton.OK, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }

        DialogAction neutralAction = bundle.getParcelable(DialogLauncher.NEUTRAL_ACTION);
        if (neutralAction != null)  {
            builder.setNeutralButton(neutralAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deliverEvent(DialogEvent.DialogButton.NEUTRAL, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }

        DialogAction negativeAction = bundle.getParcelable(DialogLauncher.NEGATIVE_ACTION);
        if (negativeAction != null)  {
            builder.setNegativeButton(negativeAction.getLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deliverEvent(DialogEvent.DialogButton.CANCEL, bundle.getInt(DialogLauncher.ARGS_LISTENER));
                }
            });
        }
        // The checked item comes from the current-selection key; AlertDialog treats -1 as no item
        // checked, and a missing key reads as 0, which checks the first choice. For example, with
        // choices {"A","B","C"} and selection 2, "C" starts checked, and tapping "A" delivers
        // which = 0.
        builder.setSingleChoiceItems(choices, bundle.getInt(DialogLauncher.ARGS_CURRENT_SELECTION), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dismiss)
                    dialog.dismiss();
                // When dismissal is off the dialog stays open, so each tap sends another
                // ITEM_SELECTED event carrying the newly picked index.
                deliverChoiceEvent(DialogEvent.DialogButton.ITEM_SELECTED, which,
                        bundle.getInt(DialogLauncher.ARGS_LISTENER), dismiss);
            }
        });
        builder.create();
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Looks up the listener registered under the id. If none is found the event is dropped, but
     * the activity still finishes, so it does not linger without a dialog.
     */
    private void deliverEvent(DialogEvent.DialogButton button, int listenerId) {
        DialogListener listener = DialogListener.ListenerRegistry.getInstance().get(listenerId);
        if (null != listener) {
            listener.onEvent(new DialogEvent(button, new ReviewFactory(this)));
        }
        finish();
    }

    /**
     * Unlike deliverEvent, this passes the chosen index in the event and finishes only when the
     * dialog was set to dismiss on selection, which keeps the activity alive behind the still-open
     * list.
     */
    private void deliverChoiceEvent(DialogEvent.DialogButton button, int choice, int listenerId,
                                    boolean dismiss) {

        DialogListener listener = DialogListener.ListenerRegistry.getInstance().get(listenerId);
        if (null != listener) {
            listener.onEvent(new DialogEvent(button, choice));
        }

        if (dismiss)
            finish();

    }
}
