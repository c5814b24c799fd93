/*
 * Maps permission names coming from the script side to Android runtime permissions. Each constant
 * decides for itself whether it is granted, which manifest permissions to request on the running
 * SDK level, and whether a request is still worth showing, using flags kept in shared preferences.
 * The type also converts itself to and from JavaScript values, primitive wrappers and parcels. The
 * string form is always the first alias given to the constructor, while the parcel form is the
 * ordinal.
 */
package cynelia.com.occasio.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum PermissionType implements Type.Enum<PermissionType> {


    /**
     * The first alias, "background_location", is the one getPrimitiveWrapper and
     * createJavaScriptValue emit; fromValue maps both aliases back to this constant.
     */
    LocationPermission(
            "Location",
            "background_location",
            "foreground_location"
    ) {
        @Override
        public boolean isGranted(Context context) {
            // Only coarse location is checked, so a user who allowed approximate location alone
            // already counts as granted.
            return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public List<String> getRequestPermissions() {
            // The SDK test is an exact match, so background location is requested only on API 29;
            // every other level gets just coarse and fine.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                return Arrays.asList(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                );
            }
            return Arrays.asList(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

        @Override
        public boolean needsRequest() {
            return needsRequestFor(LocationPermission.displayName);
        }
    },

    BluetoothPermission(
            "Bluetooth",
            "bluetooth"
    ) {
        @Override
        public boolean isGranted(Context context) {
            // Before API 31 the scan and connect runtime permissions do not exist, so the check
            // passes; from API 31 both must be granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return true;
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public List<String> getRequestPermissions() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return Arrays.asList(
                        android.Manifest.permission.BLUETOOTH_SCAN,
                        android.Manifest.permission.BLUETOOTH_CONNECT
                );
            }
            // Below API 31 nothing is requested, so callers get an empty list to pass on.
            return Collections.emptyList();
        }

        @Override
        public boolean needsRequest() {
            return needsRequestFor(BluetoothPermission.displayName);
        }
    },

    CameraPermission(
            "Camera",
            "camera"
    ) {
        @Override
        public boolean isGranted(Context context) {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public List<String> getRequestPermissions() {
            return Collections.singletonList(
                    android.Manifest.permission.CAMERA
            );
        }

        @Override
        public boolean needsRequest() {
            // Camera skips the stored preference flags and reports that it needs a request on
            // every call.
            return true;
        }
    },

    NotificationPermission(
            "Notifications",
            "notifications"
    ) {
        @Override
        public boolean isGranted(Context context) {
            // POST_NOTIFICATIONS exists only from API 33, so older devices count as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return true;
            }
            return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public List<String> getRequestPermissions() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return Collections.singletonList(
                        android.Manifest.permission.POST_NOTIFICATIONS
                );
            }
            return Collections.emptyList();
        }

        @Override
        public boolean needsRequest() {
            return needsRequestFor(NotificationPermission.displayName);
        }
    },

    /**
     * Fallback for any value fromValue does not recognise; its single empty alias still fills
     * index 0, so the string form is the empty string.
     */
    NotApplicable("", "") {
        @Override
        public List<String> getRequestPermissions() {
            return Collections.emptyList();
        }

        @Override
        public boolean isGranted(Context context) {
            return true;
        }

        @Override
        public boolean needsRequest() {
            return false;
        }
    };


    /**
     * Reads keys built from the display name, e.g. "Permission_Location_Initial". A missing
     * Initial key reads false, which gives true; Initial true with Requestable false gives false;
     * Requestable defaults to true, so both keys missing also give true.
     */
    private static boolean needsRequestFor(String requirement) {
        boolean requestedAtAll = BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_" + requirement + "_Initial", false);
        boolean requestable = BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_" + requirement + "_Requestable", true);
        return !requestedAtAll || requestable;
    }

    public abstract boolean isGranted(Context context);
    public abstract List<String> getRequestPermissions();
    public abstract boolean needsRequest();
    private final String displayName;
    /**
     * Holds the alias strings passed after the display name, not manifest permission names;
     * element 0 is the serialised form.
     */
    private final String[] androidPermissions;


    PermissionType(String displayName, String... androidPermissions) {
        this.displayName = displayName;
        this.androidPermissions = androidPermissions;
    }

    /**
     * Unknown strings give NotApplicable instead of an exception; a null value throws
     * NullPointerException, as a switch on a String does.
     */
    public static PermissionType fromValue(String value) {
        switch (value) {
            case "foreground_location":
            case "background_location":
                return LocationPermission;
            case "bluetooth":
                return BluetoothPermission;
            case "camera":
                return CameraPermission;
            case "notifications":
                return NotificationPermission;
            default:
                return PermissionType.NotApplicable;
        }
    }

    /**
     * Accepts only lowercase names and has no case for camera, so "camera" throws like any other
     * unknown name. The capitalised display names also throw, e.g. "Location".
     */
    public static PermissionType fromName(String value) {

        switch (value) {
            case "location":
                return LocationPermission;
            case "bluetooth":
                return BluetoothPermission;
            case "notifications":
                return NotificationPermission;
        }


        throw new EnumConstantNotPresentException(PermissionType.class, value);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(androidPermissions[0]);
    }

    public String getDisplayName() {
        return displayName;
    }




// Type information

    @Override
    public boolean isEqualTo(PermissionType above) {
        // Enum constants are singletons, so identity is enough here.
        return above != null && this == above;
    }

    @Override
    public boolean isGreaterThan(PermissionType above) {
        // Order follows declaration: LocationPermission < BluetoothPermission < CameraPermission <
        // NotificationPermission < NotApplicable. A null argument throws NullPointerException in
        // compareTo.
        return this.compareTo(above) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(PermissionType above) {
        return this.compareTo(above) >= 0;
    }

    @Override
    public boolean isLessThan(PermissionType above) {
        return this.compareTo(above) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(PermissionType above) {
        return this.compareTo(above) <= 0;
    }

// Parcelable implementation

    public static cynelia.com.occasio.io.types.Creator.Enum<PermissionType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<PermissionType>() {
        @Override
        public PermissionType with(JavaScriptValue value) {
            // The JavaScript value is read as a string and resolved through fromValue, so unknown
            // strings become NotApplicable.
            return PermissionType.fromValue(value.asString());
        }

        @Override
        public PermissionType withPrimitive(PrimitiveWrapper value) throws IncorrectPrimitiveType {
            // Only string primitives are accepted, since the string form is what
            // getPrimitiveWrapper produces.
            if (!(value instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromValue(((PrimitiveWrapper.String) value).getPrimitive());
        }

        @Override
        public PermissionType createFromParcel(Parcel in) {
            // Reads back the ordinal that writeToParcel wrote; an int outside the constant range
            // throws ArrayIndexOutOfBoundsException.
            return PermissionType.values()[in.readInt()];
        }

        @Override
        public PermissionType[] newArray(int size) {
            return new PermissionType[size];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Emits the same alias as getPrimitiveWrapper, so both forms round-trip through fromValue.
        return JavaScriptValueFactory.create(androidPermissions[0]);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
