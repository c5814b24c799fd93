package cynelia.com.occasio.io.types.data.ui;

import android.view.inputmethod.EditorInfo;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;

/**
 * Action the return key of a text field's keyboard shows.
 * Definitions and scripts name a case in any letter case, with or without underscores
 * ("trailing_inside" and "TrailingInside" are the same); parcels carry the ordinal.
 */
public enum ReturnKeyType implements Type.Enum<ReturnKeyType> {
    Default,
    Go,
    Next,
    Done,
    Search,
    Send;

    /**
     * The IME options for this key. Default shows Next when return advances to the next field and
     * Done when it only unfocuses; the named keys always show themselves.
     */
    public int getImeOptions(boolean advances, boolean unfocuses) {
        switch (this) {
            case Go:
                return EditorInfo.IME_ACTION_GO;
            case Next:
                return EditorInfo.IME_ACTION_NEXT;
            case Done:
                return EditorInfo.IME_ACTION_DONE;
            case Search:
                return EditorInfo.IME_ACTION_SEARCH;
            case Send:
                return EditorInfo.IME_ACTION_SEND;
            default:
                if (advances) {
                    return EditorInfo.IME_ACTION_NEXT;
                }
                return unfocuses ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_UNSPECIFIED;
        }
    }

    /**
     * @return null when no case has the name
     */
    public static ReturnKeyType fromValue(String value) {
        return EnumTexts.fromName(ReturnKeyType.class, value);
    }

    /**
     * The case name with a lower-case first letter, e.g. "trailingInside".
     */
    public String getText() {
        return EnumTexts.text(this);
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType> CREATOR = EnumTexts.creator(ReturnKeyType.class, ReturnKeyType::fromValue);

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(getText());
    }
}
