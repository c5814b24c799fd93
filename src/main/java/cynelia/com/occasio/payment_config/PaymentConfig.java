/*
 * Turns a JSON string primitive into named payment providers and an ordered list of method names.
 * getProvidersByMethod then maps the recognised payment method types to providers. The creator is
 * the entry point for parsing, and cast passes values through CastUtils unchanged.
 */
package cynelia.com.occasio.payment_config;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.payments.methods.PaymentMethodType;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfig {

    public static Creator.PrimitiveCreator<PaymentConfig> creator = new Creator.PrimitiveCreator<PaymentConfig>() {
        @Override
        public PaymentConfig withPrimitive(PrimitiveWrapper primitive) throws CorruptPrimitive {

            // Only string primitives hold the JSON text, and anything else is rejected as corrupt.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new CorruptPrimitive();
            }

            Map<String, PaymentProvider> providers;
            List<String> methods;

            try {
                providers = new HashMap<>();

                // The text must be an object with "providers", whose entries are each named by key
                // and hold a "type" string and a "properties" object, and with "methods", an array
                // of strings. Any missing key, wrong type or bad JSON raises JSONException, which
                // becomes CorruptPrimitive.
                JSONObject paymentConfigJSON = new JSONObject(((PrimitiveWrapper.String) primitive).getPrimitive());

                JSONObject providersJSON = paymentConfigJSON.getJSONObject("providers");

                Iterator<String> keys = providersJSON.keys();

                while (keys.hasNext()) {

                    String key = keys.next();

                    JSONObject providerJSON = providersJSON.getJSONObject(key);

                    // The provider is built from its type name and raw properties, and stored
                    // under the provider's key from the JSON.
                    providers.put(key, PaymentProvider.createProvider(
                            providerJSON.getString("type"),
                            providerJSON.getJSONObject("properties")
                    ));
                }

                JSONArray methodsJSON = paymentConfigJSON.getJSONArray("methods");

                methods = new ArrayList<>();

                for (int i = 0; i < methodsJSON.length(); i++) {
                    methods.add(methodsJSON.getString(i));
                }


            } catch (JSONException e) {
                throw new CorruptPrimitive();
            }

            return new PaymentConfig(providers, methods);
        }

        @Override
        public PaymentConfig cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return CastUtils.passThrough(this, any, scope, updatables);
        }
    };

    private final Map<String, PaymentProvider> providers;
    private final List<String> methods;

    public PaymentConfig(Map<String, PaymentProvider> providers, List<String> methods) {
        this.providers  = providers;
        this.methods    = methods;
    }

    /**
     * Names are mapped in list order. Unknown names are dropped without error, and a repeated name
     * adds its type twice.
     */
    private List<PaymentMethodType> buildMethods() {
        List<PaymentMethodType> finalMethods = new ArrayList<>();

        for (String method : methods) {
            switch (method) {
                case "adyen_drop_in":
                    finalMethods.add(PaymentMethodType.AdyenDropIn);
                    break;
                case "card":
                    finalMethods.add(PaymentMethodType.CardDetails);
                    break;
                case "google_pay":
                    finalMethods.add(PaymentMethodType.GooglePay);
                    break;
                case "ideal":
                    finalMethods.add(PaymentMethodType.IDEALCard);
                    break;
            }
        }
        return finalMethods;
    }

    /**
     * Each enumeration's value is looked up as a provider key, which gives null if absent. Every
     * configured method type is then mapped to that provider. Later enumerations overwrite earlier
     * ones, while the LinkedHashMap keeps the first insertion order. For example, methods ["card",
     * "google_pay"] with enumerations [a, b] give {CardDetails: b, GooglePay: b}. An empty
     * collection gives an empty map.
     */
    public Map<PaymentMethodType, PaymentProvider> getProvidersByMethod(Collection<Enumeration> methods) {

        Map<PaymentMethodType,PaymentProvider> providersByMethod = new LinkedHashMap<>();

        for (Enumeration enumeration : methods) {

            PaymentProvider provider = providers.get(enumeration.getValue());

            for (PaymentMethodType method : buildMethods()) {

                providersByMethod.put(method, provider);
            }
        }

        return providersByMethod;
    }


}
