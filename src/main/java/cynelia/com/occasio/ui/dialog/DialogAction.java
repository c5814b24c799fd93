/*
 * Carries one dialog button's label and an emphasis flag across an Intent as a Parcelable.
 * DialogLauncher places it in the extras Bundle, and DialogActivity reads it back to label a
 * button.
 */
package cynelia.com.occasio.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogAction implements Parcelable {
    private final String label;
    private final boolean emphasized;

    public DialogAction(String label) {
        this.label = label;
        this.emphasized = false;
    }

    public DialogAction(String label, boolean emphasized) {
        this.label = label;
        this.emphasized = emphasized;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the label string first, then one
     * byte in which any non-zero value means emphasized.
     */
    protected DialogAction(Parcel in) {
        label = in.readString();
        emphasized = in.readByte() != 0;
    }

    public static final Creator<DialogAction> CREATOR = new Creator<DialogAction>() {
        @Override
        public DialogAction createFromParcel(Parcel in) {
            return new DialogAction(in);
        }

        @Override
        public DialogAction[] newArray(int size) {
            return new DialogAction[size];
        }
    };

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeByte((byte) (emphasized ? 1 : 0));
    }
}
