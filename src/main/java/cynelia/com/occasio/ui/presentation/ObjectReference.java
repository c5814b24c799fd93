/*
 * Hands out integer handles for IObjectProperties so that an object can be named in a Parcel or a
 * JavaScript value and found again. A lazily created, process-wide ReferenceManager maps each
 * handle to a weak reference, so holding a handle does not keep the object alive. Handles flow out
 * through writeToParcel and createJavaScriptValue and back in through CREATOR; once the object is
 * collected, get returns null and subscript logs and returns null.
 */
package cynelia.com.occasio.ui.presentation;

import android.os.Parcel;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * A reference to an {@link IObjectProperties} that can be used across subsystems,
 * such as from application logic to JavaScript to the user interface.
 */
public class ObjectReference implements Type.Member<ObjectReference> {

    private static final class ReferenceManager {

        private static ReferenceManager instance;
        private final SparseArray<WeakReference<IObjectProperties>> mObjectReferences =
                new SparseArray<>();
        /**
         * Handles are issued in order from 0, and each new ObjectReference takes the next one, so
         * two references made for the same object get different numbers.
         */
        private int mObjectReferenceCount = 0;

        public static synchronized ReferenceManager getInstance() {
            if (instance == null) {
                instance = new ReferenceManager();
            }
            return instance;
        }

        protected int assignReference(
                WeakReference<IObjectProperties> objectReference
        ) {
            // Post-increment: the first call returns 0 and leaves the count at 1.
            final int assignedReference = mObjectReferenceCount++;
            mObjectReferences.put(assignedReference, objectReference);
            return assignedReference;
        }

        protected WeakReference<IObjectProperties> get(int reference) {
            return mObjectReferences.get(reference);
        }

    }

    private final int mReferenceNumber;
    private final WeakReference<IObjectProperties> mObjectReference;

    public ObjectReference(IObjectProperties properties) {
        final WeakReference<IObjectProperties> objectReference = new WeakReference<>(properties);
        // Registers the weak reference, then reads back that same entry by its new number.
        mReferenceNumber = ReferenceManager.getInstance().assignReference(objectReference);
        mObjectReference = ReferenceManager.getInstance().get(mReferenceNumber);
    }

    private ObjectReference(int reference) {
        mReferenceNumber = reference;
        // Looks up an existing handle; an unissued number leaves mObjectReference null, which get
        // handles by returning null.
        mObjectReference = ReferenceManager.getInstance().get(reference);
    }

    /**
     * Creator for instances of {@link ObjectReference} from Parcels.
     */
    public static cynelia.com.occasio.io.types.Creator.Any<ObjectReference> CREATOR = new cynelia.com.occasio.io.types.Creator.Any<ObjectReference>() {

        @Override
        public ObjectReference createFromParcel(Parcel parcel) {
            // Unlike with, this does not check that the number was issued; the handle is resolved
            // only in this process's registry.
            return new ObjectReference(parcel.readInt());
        }

        @Override
        public ObjectReference[] newArray(int size) {
            return new ObjectReference[size];
        }

        // @SneakyThrows lets checked exceptions from this body escape without a throws clause.
        @Override
        @SneakyThrows
        public ObjectReference with(JavaScriptValue primitive) {
            final Map<String, JavaScriptValue> values = primitive.asMap();
            // Expects a map with a numeric "reference"; for example, {reference: 3.0} gives handle
            // 3, with any fraction dropped by intValue.
            final int reference = JavaScriptUtils.getNumber(values, "reference").intValue();

            // Make sure that the reference exists
            if (ReferenceManager.getInstance().get(reference) != null) {
                    return new ObjectReference(reference);
            }

            throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
        }

    };

    /**
     * Represents the object type in JavaScript.
     */
    public static final String TYPE = "Object";

    @Override
    public int describeContents() {
        return HashUtils.hashOf(this);
    }

    /**
     * @return JavaScriptValue mapping "reference" to mReferenceNumber
     */
    @Override
    public final JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> values = new HashMap<>();
        // Mirror of with: the JavaScript object carries only the handle number under "reference".
        values.put("reference", JavaScriptValueFactory.create(mReferenceNumber));
        return JavaScriptEnvironment.getInstance().createValue(TYPE, values);
    }

    /*
     * WARNING: This method will return NULL if the object has been garbage collected
     */
    public IObjectProperties get() {
        return mObjectReference != null ? mObjectReference.get() : null;
    }

    @Override
    public final boolean isEqualTo(ObjectReference object) {
        return false;
    }

    /**
     * Subscripting allows access to certain properties of Objects.
     *
     * @param memberName handle for the value to look up
     * @param modifiables updatables passed to the property lookup
     * @return the value named by {@param memberName}
     */
    @Override
    public Type.Any subscript(String memberName, IUpdatables modifiables) {
        final IObjectProperties properties = this.get();

        if (properties != null) {
            final AnyProperty property = properties.getProperty(memberName);

            // Null both when the name is unknown and when the object is gone; the value is cast to
            // Type.Any.
            return property != null ? (Type.Any) property.getOptionalValue(modifiables) : null;
        }

        Log.d(this.getClass().getSimpleName(), "Weakreference dropped on Object reference");

        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the handle number is written, so reading it back resolves against the registry of
        // the process that reads it.
        parcel.writeInt(mReferenceNumber);
    }

}
