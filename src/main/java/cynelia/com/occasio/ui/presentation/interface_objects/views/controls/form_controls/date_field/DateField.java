/*
 * Ties a DateField's edit text, frame and clear button to mDate. Appliers show the placeholder and
 * the formatted date. Every user edit goes through setDate, which writes mDate, so what is shown
 * is updated by the mDate applier rather than directly.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date entry: the field can't be typed in; a tap opens a date picker, and the picked date is
 * written to "Date" and fires "change". The clear button empties the date.
 */
public class DateField extends BaseField<DateFieldProperties> {

    DateField(Parent parent, final DateFieldProperties properties) {
        super(parent, properties);

        // With no input type and no focus, no keyboard opens and taps go to the picker.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setOnClickListener(v -> showPicker());
        // A tap on the surrounding frame opens the picker too.
        setOnClickListener(v -> showPicker());
        // Clearing uses the same path as picking, so it also fires "change" when setValue reports
        // a change.
        clearButton.setOnClickListener(v -> setDate(null));

        apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                editText.setHint(text != null ? text.getValue() : null);
            }
        }, getProperties().mPlaceholder);

        apply(new SingleApplier<DateType>() {
            @Override
            public void apply(DateType date) {
                applyText(date != null ? format(date) : "");
                // INVISIBLE keeps the button's space, so the edit text width does not jump when a
                // date is set.
                clearButton.setVisibility(date != null ? View.VISIBLE : View.INVISIBLE);
            }
        }, getProperties().mDate);
    }

    private static String format(DateType date) {
        // Uses the medium style of the default locale. GregorianCalendar takes zero-based months,
        // so a DateType month of 0 formats as January.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay()).getTime());
    }

    /**
     * Only a real change fires "change".
     */
    private void setDate(DateType date) {
        if (getProperties().mDate.setValue(date)) {
            getProperties().performAction(DateField.this, "change");
        }
    }

    private void showPicker() {
        DateType current = getProperties().mDate.getOptionalValueIgnoringUpdates();
        // With no date set, the picker opens on the current date.
        Calendar calendar = Calendar.getInstance();
        if (current != null) {
            calendar = new GregorianCalendar(current.getYear(), current.getMonth(), current.getDay());
        }
        // DatePickerDialog months are zero-based, like DateType's.
        new DatePickerDialog(getContext(),
                (picker, year, month, day) -> setDate(new DateType(year, month, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
