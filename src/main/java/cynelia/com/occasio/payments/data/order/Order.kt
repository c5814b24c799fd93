package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import org.json.JSONArray
import org.json.JSONObject

/**
 * The ordered product variants, sent as the form field "product_variants": a JSON array with one
 * object per line item, holding each field of the item's struct under its own name, e.g.
 * [{"ProductVariant": 12, "Quantity": 2, "UnitPrice": "EUR 3.50"}].
 */
open class Order(private val structs: StaticDefinedCollection<Struct>?) {

    val orderString: String
        get() {
            val items = JSONArray()
            structs?.values?.forEach { struct ->
                val item = JSONObject()
                struct.fields.forEach { (name, value) -> item.put(name, toJsonValue(value)) }
                items.put(item)
            }
            return items.toString()
        }

    /**
     * Data types go as their primitive value; any other value as its text.
     */
    private fun toJsonValue(value: Type.Any<*>?): Any? {
        return when (value) {
            null -> JSONObject.NULL
            is Type.Data<*, *> -> value.primitiveWrapper?.primitive ?: JSONObject.NULL
            else -> value.toString()
        }
    }
}
