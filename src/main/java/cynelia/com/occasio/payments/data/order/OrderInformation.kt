/*
 * Parcelable holder for a pending order: its line-item structs, the payment providers offered, an
 * optional product collection id and an optional order id. The Parcel constructor reads the fields
 * in the same order that writeToParcel writes them. Any field that is added or reordered has to
 * change in both places.
 */
package cynelia.com.occasio.payments.data.order

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection

data class OrderInformation(
    val orderStructs : StaticDefinedCollection<Struct>?,
    val paymentProviders: List<Enumeration>,
    val productCollectionId : Int?,
    val orderIdStr : String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(StaticDefinedCollection::class.java.classLoader),
        parcel.createTypedArrayList(Enumeration.CREATOR)!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(orderStructs, flags)
        parcel.writeTypedList(paymentProviders)
        parcel.writeValue(productCollectionId)
        parcel.writeString(orderIdStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInformation> {
        override fun createFromParcel(parcel: Parcel): OrderInformation {
            return OrderInformation(parcel)
        }

        override fun newArray(size: Int): Array<OrderInformation?> {
            return arrayOfNulls(size)
        }
    }
}
