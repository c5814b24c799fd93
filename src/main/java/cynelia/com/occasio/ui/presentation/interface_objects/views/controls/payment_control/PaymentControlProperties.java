/*
 * Reads the payment settings of a view definition into typed properties and turns them into a
 * PaymentControlFragment hosted inside a new FrameLayout. The constructor creates one Property per
 * key from the definition's properties, each resolved against the parent variable scope, and then
 * stores an ObjectReference to itself in that scope. When the container is built,
 * initBaseContainer reads each current value once and picks either the order or the order-upgrade
 * collection from the endpoint value. It copies the user name and email into the shared UserDetail
 * singleton and packs the order data into an OrderInformation. The fragment is added through the
 * child fragment manager of the parent's modal fragment, into the container found by its generated
 * id.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.ViewContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public class PaymentControlProperties extends BaseContainerProperties<FrameLayout<PaymentControlProperties>> {

    /**
     * These keys are looked up in the view definition's properties. ORDER_UPGRADE is also compared
     * with the endpoint value to decide which order collection is sent.
     */
    private static final String PAYMENT_PROVIDERS = "payment_providers";
    private static final String COLOR = "color";
    private static final String ORDER = "order";
    private static final String STYLE = "style";
    private static final String BACKGROUND_STYLE = "background_style";
    private static final String USER_EMAIL_ADDRESS = "user_email_address";
    private static final String USER_FULL_NAME = "user_full_name";
    private static final String ENDPOINT = "endpoint";
    private static final String PRODUCT_COLLECTION = "product_collection";
    private static final String ORDER_UPGRADE = "order_upgrade";
    private static final String ORDER_ID = "order_id";
    private static final String FONT = "font";


    private final Property<StaticDefinedCollection<Enumeration>> paymentProviderNames;
    private final Property<Colour> color;
    /**
     * Both collections hold structs, but only one of them reaches the fragment; initBaseContainer
     * chooses it from the endpoint value.
     */
    private final Property<StaticDefinedCollection<Struct>> order;
    private final Property<StaticDefinedCollection<Struct>> orderUpgrade;
    private final Property<Enumeration> style;
    private final Property<Enumeration> backgroundStyle;
    private final Property<Text> userEmailAddress;
    private final Property<Text> userFullName;
    private final Property<Enumeration> endpoint;
    private final Property<Number> productCollection;
    private final Property<Text> orderId;
    private final Property<Font> font;

    public PaymentControlProperties(ViewObjectDefinition viewDefinition, VariableScope parentVariableScope, ViewContext parentContext) {
        super(viewDefinition, parentVariableScope, parentContext);

        paymentProviderNames = new Property<>(StaticDefinedCollection.constructor(), viewDefinition.getProperties(), PAYMENT_PROVIDERS, parentVariableScope);
        color = new Property<>(Colour.CREATOR, viewDefinition.getProperties(), COLOR, parentVariableScope);
        order = new Property<>(StaticDefinedCollection.constructor(), viewDefinition.getProperties(), ORDER, parentVariableScope);
        orderUpgrade = new Property<>(StaticDefinedCollection.constructor(), viewDefinition.getProperties(), ORDER_UPGRADE, parentVariableScope);
        style = new Property<>(Enumeration.CREATOR, viewDefinition.getProperties(), STYLE, parentVariableScope);
        backgroundStyle = new Property<>(Enumeration.CREATOR, viewDefinition.getProperties(), BACKGROUND_STYLE, parentVariableScope);
        userEmailAddress = new Property<>(Text.CREATOR, viewDefinition.getProperties(), USER_EMAIL_ADDRESS, parentVariableScope);
        userFullName = new Property<>(Text.CREATOR, viewDefinition.getProperties(), USER_FULL_NAME, parentVariableScope);
        endpoint = new Property<>(Enumeration.CREATOR, viewDefinition.getProperties(), ENDPOINT, parentVariableScope);
        productCollection = new Property<>(Number.CREATOR, viewDefinition.getProperties(), PRODUCT_COLLECTION, parentVariableScope);
        orderId = new Property<>(Text.CREATOR, viewDefinition.getProperties(), ORDER_ID, parentVariableScope);
        font = new Property<>(Font.CREATOR, viewDefinition.getProperties(), FONT, parentVariableScope);

        register(paymentProviderNames, order, style, backgroundStyle, userEmailAddress, userFullName, orderUpgrade, endpoint, productCollection);

        // Stores a reference to this object in the parent variable scope under the name
        // "payment_control".
        ObjectReference reference = new ObjectReference(this);
        parentVariableScope.setVariableValueForName(PaymentControlConstructor.TYPE, reference);
    }

    public Property<Text> getUserEmailAddress() {
        return userEmailAddress;
    }

    public Property<Text> getUserFullName() {
        return userFullName;
    }

    @Override
    public FrameLayout<PaymentControlProperties> initBaseContainer(Parent parent) {

        // The container gets a generated view id because the fragment transaction below places the
        // fragment by that id.
        FrameLayout<PaymentControlProperties> paymentControlContainer = new FrameLayout<>(parent, this);
        paymentControlContainer.setId(View.generateViewId());

        // The endpoint property is optional. When it is absent, endpointValue stays null, and that
        // selects the regular order collection.
        final String endpointValue = endpoint.getOptionalValueIgnoringUpdates() != null ? endpoint.getOptionalValueIgnoringUpdates().getValue() : null;
        // Example: an endpoint of "order_upgrade" sends the orderUpgrade collection. Any other
        // endpoint text, or no endpoint at all, sends the order collection.
        final StaticDefinedCollection<Struct> structs  = endpointValue != null && endpointValue.equals(ORDER_UPGRADE) ? orderUpgrade.getOptionalValueIgnoringUpdates() : order.getOptionalValueIgnoringUpdates();
        // Unlike most of the other properties, style and background_style are dereferenced without
        // a null check. The definition must therefore supply both.
        final String paymentControlFragmentMaterialType = style.getOptionalValueIgnoringUpdates().getValue();
        final String paymentControlFragmentMaterialBackgroundType = backgroundStyle.getOptionalValueIgnoringUpdates().getValue();

        // User details are written to the UserDetail singleton only when both the name and the
        // email are present. If either one is missing, the singleton keeps whatever it held
        // before.
        if (userFullName.getOptionalValueIgnoringUpdates() != null && userEmailAddress.getOptionalValueIgnoringUpdates() != null) {
            UserDetail.getInstance().setUserData(userEmailAddress.getOptionalValueIgnoringUpdates().getValue(), userFullName.getOptionalValueIgnoringUpdates().getValue());
        }

        // A missing colour or product collection becomes -1, and a missing order id or font
        // becomes null. The fragment receives these in place of real values.
        final int color_argb = color.getOptionalValueIgnoringUpdates() != null ? color.getOptionalValueIgnoringUpdates().getArgb() : -1;
        final int product_collection = productCollection.getOptionalValueIgnoringUpdates() != null ? productCollection.getOptionalValueIgnoringUpdates().intValue() : -1;
        final String order_id = orderId.getOptionalValueIgnoringUpdates() != null? orderId.getOptionalValueIgnoringUpdates().getValue() : null;
        final Font font_family = font.getOptionalValueIgnoringUpdates() != null? font.getOptionalValueIgnoringUpdates() : null;
        // The payment_providers property is also read without a null check, so the definition must
        // provide it.
        final List<Enumeration> paymentProviderNamesList = paymentProviderNames.getOptionalValueIgnoringUpdates().getValues();

        // OrderInformation bundles the chosen structs, the provider enumerations, the product
        // collection number and the order id. The style, background style, colour and font are
        // passed alongside it.
        PaymentControlFragment fragment = PaymentControlFragment.newInstance(new OrderInformation(structs, paymentProviderNamesList,  product_collection,  order_id),
                paymentControlFragmentMaterialType, paymentControlFragmentMaterialBackgroundType,color_argb, font_family);

        // commit only schedules the transaction, so the fragment is attached after this method has
        // already returned the container.
        FragmentManager fragmentManager = parent.getModalFragment().getChildFragmentManager();
        fragmentManager.beginTransaction()
                .add(paymentControlContainer.getId(), fragment)
                .commit();

        return paymentControlContainer;
    }

    /**
     * This control offers no child view constructor; the method always returns null.
     */
    @Override
    public IOccasioCompatibleProperties<?> getViewConstructor(IOccasioCompatible parent) {
        return null;
    }
}
