/*
 * Stand-in for the Occasio backend, which cannot be had: a small HTTP server on this machine's
 * loopback address that does the work of the endpoints the app calls (see OccasioAPI,
 * OccasioInstalledAPI, OccasioInstalledAPIV2, OccasioDownloaderAPI and APIJSRequest). Its data is
 * its own: what a run or test puts in through the public methods. Payments are billing: every
 * authorisation answers unpaid (402) unless a test's own call to setPaymentsPaid(true) says
 * otherwise. Point the app at it with APIInstallation.setBaseUrl(server.getBaseUrl()) or the
 * system property occasio.api.url.
 */
package cynelia.com.occasio.api.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalApiServer {

    private static final Pattern BEACON_EXIT = Pattern.compile("v1/pings/beacons/(\\d+)/exit");
    private static final Pattern NOTIFICATION_ACTION = Pattern.compile("v1/notifications/(\\d+)/action");
    private static final Pattern NOTIFICATION_RECEIPT = Pattern.compile("v1/notifications/(\\d+)/receipts");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String apiKey;

    private final Set<String> installations = new HashSet<>();
    private final List<JSONObject> bundles = new ArrayList<>();
    private JSONObject liveValues = new JSONObject();
    private Date liveUpdated = new Date();
    private final Map<Integer, JSONObject> geofences = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> regionNotifications = new LinkedHashMap<>();
    private final Map<Integer, String> notificationMessages = new LinkedHashMap<>();
    private final List<JSONObject> pings = new ArrayList<>();
    private final List<JSONObject> locationReports = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private final List<Integer> receipts = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, String> resources = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private JSONArray paymentMethods = new JSONArray();
    private boolean paymentsPaid = false;

    /**
     * Serves on the loopback address; port 0 picks a free one. A null apiKey accepts any key.
     */
    public LocalApiServer(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static LocalApiServer start(int port, String apiKey) throws IOException {
        final LocalApiServer apiServer = new LocalApiServer(port, apiKey);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        final InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }

    // region Data a run or test puts in

    /**
     * Publishes a new version of the data bundle (its top-level keys; "version" is the server's)
     * and returns its version.
     */
    public synchronized String publishBundle(JSONObject data) {
        bundles.add(data);
        return String.valueOf(bundles.size());
    }

    public synchronized void setLiveData(JSONObject values) {
        liveValues = values;
        liveUpdated = new Date();
    }

    public synchronized void addGeofence(int id, double latitude, double longitude, double radius) throws JSONException {
        geofences.put(id, new JSONObject().put("id", id).put("latitude", latitude).put("longitude", longitude).put("radius", radius));
    }

    /**
     * A notification ({"id", "alert": {"title", "body", "action"}, "action_type", "action"}) that a
     * ping entering this beacon's region answers with.
     */
    public synchronized void addBeaconNotification(String uuid, int major, int minor, JSONObject notification) {
        regionNotifications.computeIfAbsent(beaconKey(uuid, String.valueOf(major), String.valueOf(minor)), k -> new ArrayList<>()).add(notification);
    }

    public synchronized void addGeofenceNotification(int geofenceId, JSONObject notification) {
        regionNotifications.computeIfAbsent("geofence:" + geofenceId, k -> new ArrayList<>()).add(notification);
    }

    public synchronized void putNotificationMessage(int notificationId, String html) {
        notificationMessages.put(notificationId, html);
    }

    public synchronized void setPaymentMethods(JSONArray methods) {
        paymentMethods = methods;
    }

    /**
     * For tests only: whether payment authorisations succeed. They answer unpaid until this is set.
     */
    public synchronized void setPaymentsPaid(boolean paid) {
        paymentsPaid = paid;
    }

    /**
     * A document served at an API path (e.g. "v1/tickets") for the generic JavaScript calls.
     */
    public synchronized void putResource(String path, String json) {
        resources.put(trim(path), json);
    }

    // endregion

    // region What the app sent

    public synchronized List<JSONObject> getPings() {
        return new ArrayList<>(pings);
    }

    public synchronized List<JSONObject> getLocationReports() {
        return new ArrayList<>(locationReports);
    }

    public synchronized List<String> getPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    public synchronized List<Integer> getReceipts() {
        return new ArrayList<>(receipts);
    }

    public synchronized List<JSONObject> getOrders() {
        return new ArrayList<>(orders);
    }

    public synchronized Set<String> getInstallations() {
        return new HashSet<>(installations);
    }

    /**
     * Forgets every installation, as a backend reset would; the app's next call is refused.
     */
    public synchronized void revokeInstallations() {
        installations.clear();
    }

    public synchronized String getResource(String path) {
        return resources.get(trim(path));
    }

    /**
     * "METHOD path" of every request, in order.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // endregion

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String beaconKey(String uuid, String major, String minor) {
        return "beacon:" + uuid.toUpperCase(Locale.ROOT) + ":" + major + ":" + minor;
    }

    private static String isoDate(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static JSONObject error(String message, String... flags) throws JSONException {
        return new JSONObject().put("message", message).put("flags", new JSONArray(flags)).put("details", new JSONArray());
    }

    /**
     * One request: its method, path below the base URL, query, headers and body.
     */
    private static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final HttpExchange exchange;
        final String body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            path = trim(exchange.getRequestURI().getPath());
            query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                body = out.toString(StandardCharsets.UTF_8.name());
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        boolean isForm() {
            final String type = header("Content-Type");
            return type != null && type.startsWith("application/x-www-form-urlencoded");
        }

        Map<String, String> form() {
            return isForm() ? parseForm(body) : new LinkedHashMap<>();
        }

        /**
         * The body as JSON: form fields become members.
         */
        JSONObject json() throws JSONException {
            if (isForm()) {
                return new JSONObject(form());
            }
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        final Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            final int equals = pair.indexOf('=');
            final String key = equals >= 0 ? pair.substring(0, equals) : pair;
            final String value = equals >= 0 ? pair.substring(equals + 1) : "";
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static final class Answer {
        final int status;
        final String body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body != null ? body.toString() : null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            final Call call = new Call(exchange);
            synchronized (this) {
                requests.add(call.method + " " + call.path);
            }
            answer = route(call);
        } catch (JSONException | NumberFormatException e) {
            answer = new Answer(400, safeError("Bad request: " + e.getMessage(), "bad_request"));
        } catch (RuntimeException e) {
            answer = new Answer(500, safeError("Server error: " + e, "server_error"));
        }
        final byte[] bytes = answer.body != null ? answer.body.getBytes(StandardCharsets.UTF_8) : new byte[0];
        if (answer.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // 304 carries no body at all.
        exchange.sendResponseHeaders(answer.status, answer.status == 304 || bytes.length == 0 ? -1 : bytes.length);
        if (answer.status != 304 && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String safeError(String message, String flag) {
        try {
            return error(message, flag).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private synchronized Answer route(Call call) throws JSONException {
        if (call.path.equals("v1/installations") && call.method.equals("POST")) {
            return install(call);
        }

        final String token = call.header("Installation-Token");
        if (token == null || !installations.contains(token)) {
            return new Answer(401, error("Unknown installation", "installation_invalid"));
        }
        final String authorization = call.header("Authorization");
        if (authorization != null && apiKey != null && !authorization.equals("ApiKey " + apiKey)) {
            return new Answer(403, error("Authorization refused", "authorization_invalid"));
        }

        Matcher matcher;
        switch (call.method + " " + call.path) {
            case "GET v1/geofences":
                return new Answer(200, new JSONObject().put("geofences", new JSONArray(geofences.values())));
            case "POST v1/pings/beacons":
                return beaconEntry(call);
            case "POST v1/pings/geofences":
                return geofenceEntry(call);
            case "POST v1/orders/authorize":
            case "POST v1/upgrades/authorize":
            case "POST v2/commerce/payments/authorize":
                return authorize(call, false);
            case "POST v2/commerce/orders":
                return authorize(call, true);
            case "GET v2/commerce/payment_methods":
                if (call.query.get("amount") == null) {
                    return new Answer(400, error("No amount", "bad_request"));
                }
                return new Answer(200, new JSONObject().put("paymentMethods", paymentMethods));
            case "GET v1/bundle":
                return bundle();
            case "GET v1/bundle/delta":
                return bundleDelta(call.query.get("from"));
            case "GET v1/live":
                return new Answer(200, new JSONObject().put("updated", isoDate(liveUpdated)).put("values", liveValues));
            case "POST v1/locations": {
                final JSONObject report = call.json();
                if (!report.has("latitude") || !report.has("longitude")) {
                    return new Answer(400, error("No location", "bad_request"));
                }
                locationReports.add(report);
                return new Answer(200, new JSONObject());
            }
            case "POST v1/push_tokens": {
                final String pushToken = call.form().get("token");
                if (pushToken == null || pushToken.isEmpty()) {
                    return new Answer(400, error("No token", "bad_request"));
                }
                if (!pushTokens.contains(pushToken)) pushTokens.add(pushToken);
                return new Answer(200, new JSONObject());
            }
            default:
                break;
        }

        if (call.method.equals("POST") && (matcher = BEACON_EXIT.matcher(call.path)).matches()) {
            return beaconExit(call, Integer.parseInt(matcher.group(1)));
        }
        if (call.method.equals("GET") && (matcher = NOTIFICATION_ACTION.matcher(call.path)).matches()) {
            final String html = notificationMessages.get(Integer.parseInt(matcher.group(1)));
            return html != null
                    ? new Answer(200, new JSONObject().put("html", html))
                    : new Answer(404, error("No such notification", "not_found"));
        }
        if (call.method.equals("POST") && (matcher = NOTIFICATION_RECEIPT.matcher(call.path)).matches()) {
            receipts.add(Integer.parseInt(matcher.group(1)));
            return new Answer(200, new JSONObject());
        }
        return resource(call);
    }

    private Answer install(Call call) throws JSONException {
        final String key = call.header("Api-Key");
        if (key == null || key.isEmpty() || (apiKey != null && !apiKey.equals(key))) {
            return new Answer(401, error("Unknown API key", "api_key_invalid"));
        }
        final String token = UUID.randomUUID().toString();
        installations.add(token);
        return new Answer(201, new JSONObject().put("token", token));
    }

    private JSONArray notificationsFor(String key) {
        final List<JSONObject> list = regionNotifications.get(key);
        return new JSONArray(list != null ? list : new ArrayList<>());
    }

    private Answer beaconEntry(Call call) throws JSONException {
        final Map<String, String> form = call.form();
        final String uuid = form.get("uuid");
        if (uuid == null || form.get("major") == null || form.get("minor") == null) {
            return new Answer(400, error("No beacon", "bad_request"));
        }
        final int pingId = pings.size() + 1;
        pings.add(new JSONObject().put("ping_id", pingId).put("type", "beacon_entry").put("uuid", uuid)
                .put("major", Integer.parseInt(form.get("major"))).put("minor", Integer.parseInt(form.get("minor")))
                .put("date", call.header("Date")));
        return new Answer(200, new JSONObject().put("ping_id", pingId)
                .put("notifications", notificationsFor(beaconKey(uuid, form.get("major"), form.get("minor")))));
    }

    private Answer beaconExit(Call call, int pingId) throws JSONException {
        if (pingId < 1 || pingId > pings.size() || !"beacon_entry".equals(pings.get(pingId - 1).optString("type"))) {
            return new Answer(404, error("No such ping", "not_found"));
        }
        final String maxRssi = call.form().get("max_rssi");
        pings.get(pingId - 1).put("exit_date", call.header("Date")).put("max_rssi", maxRssi != null ? Integer.parseInt(maxRssi) : null);
        return new Answer(200, new JSONObject());
    }

    private Answer geofenceEntry(Call call) throws JSONException {
        final Map<String, String> form = call.form();
        final String geofenceId = form.get("geofence_id");
        if (geofenceId == null || !geofences.containsKey(Integer.parseInt(geofenceId))) {
            return new Answer(404, error("No such geofence", "not_found"));
        }
        final int pingId = pings.size() + 1;
        pings.add(new JSONObject().put("ping_id", pingId).put("type", "geofence_entry")
                .put("geofence_id", Integer.parseInt(geofenceId)).put("entrance_date", form.get("entrance_date")));
        return new Answer(200, new JSONObject().put("ping_id", pingId).put("notifications", notificationsFor("geofence:" + geofenceId)));
    }

    /**
     * Records the order and answers unpaid (402) unless payments were set paid. A commerce order
     * answers in the payment provider's form under integration.parameters.
     */
    private Answer authorize(Call call, boolean commerceOrder) throws JSONException {
        final JSONObject order = call.json();
        order.put("endpoint", call.path).put("idempotency_key", call.header("Idempotency-Key"));
        orders.add(order);
        if (!paymentsPaid) {
            order.put("status", "unpaid");
            return new Answer(402, error("Payment not authorised", "payment_provider_authorization"));
        }
        final String orderToken = UUID.randomUUID().toString();
        order.put("status", "paid").put("orderToken", orderToken);
        final JSONObject answer = new JSONObject()
                .put("orderToken", orderToken)
                .put("collectionReference", "C" + orders.size())
                .put("status", "succeeded");
        if (commerceOrder) {
            answer.put("integration", new JSONObject().put("parameters", new JSONObject().put("resultCode", "Authorised")));
        }
        return new Answer(200, answer);
    }

    /**
     * The latest bundle: its keys, with "version" added.
     */
    private Answer bundle() throws JSONException {
        if (bundles.isEmpty()) {
            return new Answer(404, error("No bundle published", "not_found"));
        }
        final JSONObject latest = new JSONObject(bundles.get(bundles.size() - 1).toString());
        return new Answer(200, latest.put("version", String.valueOf(bundles.size())));
    }

    /**
     * The changes from a published version to the latest: the changed and new keys, the removed
     * ones as null, and "version". 304 when that version is the latest.
     */
    private Answer bundleDelta(String from) throws JSONException {
        final int fromVersion = from != null ? Integer.parseInt(from) : 0;
        if (fromVersion < 1 || fromVersion > bundles.size()) {
            return new Answer(410, error("No delta from " + from, "delta_unavailable"));
        }
        if (fromVersion == bundles.size()) {
            return new Answer(304, null);
        }
        final JSONObject old = bundles.get(fromVersion - 1);
        final JSONObject latest = bundles.get(bundles.size() - 1);
        final JSONObject delta = new JSONObject();
        for (Iterator<String> keys = latest.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            if (!old.has(key) || !String.valueOf(old.get(key)).equals(String.valueOf(latest.get(key)))) {
                delta.put(key, latest.get(key));
            }
        }
        for (Iterator<String> keys = old.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            if (!latest.has(key)) delta.put(key, JSONObject.NULL);
        }
        return new Answer(200, delta.put("version", String.valueOf(bundles.size())));
    }

    /**
     * Any other path is a stored document: GET reads it, POST/PUT/PATCH store the body (form
     * fields become a JSON object) and answer it, DELETE removes it.
     */
    private Answer resource(Call call) throws JSONException {
        switch (call.method) {
            case "GET":
            case "HEAD": {
                final String document = resources.get(call.path);
                return document != null ? new Answer(200, document) : new Answer(404, error("Not found: " + call.path, "not_found"));
            }
            case "POST":
            case "PUT":
            case "PATCH": {
                final String document = call.isForm() ? call.json().toString() : (call.body.trim().isEmpty() ? "{}" : call.body);
                // Only JSON is stored.
                if (document.trim().startsWith("[")) new JSONArray(document); else new JSONObject(document);
                resources.put(call.path, document);
                return new Answer(200, document);
            }
            case "DELETE":
                return resources.remove(call.path) != null ? new Answer(200, new JSONObject()) : new Answer(404, error("Not found: " + call.path, "not_found"));
            default:
                return new Answer(405, error("Method not allowed", "bad_request"));
        }
    }

    /**
     * Runs the server until the process ends: [port [apiKey]].
     */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final String key = args.length > 1 ? args[1] : null;
        final LocalApiServer apiServer = start(port, key);
        System.out.println("Occasio API replacement server at " + apiServer.getBaseUrl());
    }
}
