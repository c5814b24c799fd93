package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection

/**
 * The deliverables of an upgrade, sent as the form field "deliverables". Upgrade line items carry
 * no "Quantity"; they are written the same way as the items of an Order.
 */
class UpgradeOrder(structs: StaticDefinedCollection<Struct>?) : Order(structs)
