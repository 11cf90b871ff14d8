/*
 * Stand-in for the app's backend. It serves the calls the app makes to api.example, portal.example
 * and agencyportal.example over HTTPS on 127.0.0.1:443 (the JVM's hosts file points those names
 * here), from a JSON data file that it loads at start and keeps in memory: it filters, joins users
 * into lists, checks sign-ins and stores new agencies. Every reply is {"error": .., "records": ..}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend implements HttpHandler {
    public static final String DEFAULT_DATA = "stubs/backend/data.json";
    static final String[] AGENCY_FIELDS = {"photo1", "photo", "country", "whatsapp", "name", "email", "address", "uid",
            "code", "bankname", "accountname", "iban", "number", "username", "pass"};

    /** The tables of the data file: agencies, hosts, users, cashouts, gifts, lives, premium. */
    public static JSONObject data;
    private static HttpsServer server;

    private Backend() {
    }

    /** Starts the one server of this JVM on 127.0.0.1:443; later calls do nothing. */
    public static synchronized void start(String dataPath) throws Exception {
        if (server != null) {
            return;
        }
        String path = dataPath == null || dataPath.isEmpty() ? DEFAULT_DATA : dataPath;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/net/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        // Robolectric installs Conscrypt as the first provider, which breaks SunJSSE's first use:
        // take it out while the JDK's TLS engine initialises, then put it back where it was.
        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                conscrypt = i;
                Security.removeProvider("Conscrypt");
            }
        }
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine();
        if (conscrypt >= 0) {
            Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", new Backend());
        https.start();
        server = https;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (Backend.class) {
                reply = answer(exchange.getRequestURI().getPath(), params).toString();
            }
        } catch (JSONException | RuntimeException e) {
            reply = "{\"error\":true,\"records\":{}}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String code = params.get("code");
        String uid = params.get("uid");
        switch (path) {
            case "/Api/Agency/login.php":
                for (JSONObject agency : rows("agencies")) {
                    if (agency.getString("username").equals(params.get("username")) && agency.getString("pass").equals(params.get("pass"))) {
                        JSONObject records = new JSONObject(agency.toString());
                        records.remove("pass");
                        return reply(false, records);
                    }
                }
                return failure();
            case "/Api/Agency/createagency.php":
                JSONObject agency = new JSONObject();
                for (String field : AGENCY_FIELDS) {
                    if (params.get(field) == null || params.get(field).isEmpty()) {
                        return failure();
                    }
                    agency.put(field, params.get(field));
                }
                for (JSONObject other : rows("agencies")) {
                    if (other.getString("username").equals(agency.getString("username"))) {
                        return failure();
                    }
                }
                agency.put("id", String.valueOf(data.getJSONArray("agencies").length() + 1));
                agency.put("balance", "0");
                data.getJSONArray("agencies").put(agency);
                return reply(false, new JSONObject().put("id", agency.getString("id")));
            case "/Api/EarningRequest/getagencyhost.php":
                if (find("agencies", "code", code) == null) {
                    return failure();
                }
                return list(where("hosts", "agency", code));
            case "/Api/Cashout/getagencyrequests.php":
                if (find("agencies", "code", code) == null) {
                    return failure();
                }
                JSONArray cashouts = new JSONArray();
                for (JSONObject cashout : rows("cashouts")) {
                    JSONObject host = find("hosts", "uid", cashout.getString("uid"));
                    if (host != null && host.getString("agency").equals(code)) {
                        cashouts.put(merge(new JSONObject(), find("users", "uid", cashout.getString("uid")), "").put("id", cashout.get("id"))
                                .put("time", cashout.get("time")).put("dimonds", cashout.get("dimonds")).put("status", cashout.get("status")));
                    }
                }
                return list(cashouts);
            case "/Api/Premium/getagencypremium.php":
                if (find("agencies", "code", code) == null) {
                    return failure();
                }
                JSONArray premium = new JSONArray();
                for (JSONObject entry : rows("premium")) {
                    if (entry.getString("agency").equals(code)) {
                        premium.put(find("users", "uid", entry.getString("uid")));
                    }
                }
                return list(premium);
            case "/Api/User/getsingleuser.php":
                JSONObject user = find("users", "uid", uid);
                return user == null ? failure() : reply(false, user);
            case "/Api/Gifting/getsinglegifting.php":
                if (find("users", "uid", uid) == null || params.get("start") == null || params.get("end") == null) {
                    return failure();
                }
                long start = Long.parseLong(params.get("start"));
                long end = Long.parseLong(params.get("end"));
                JSONArray gifts = new JSONArray();
                for (JSONObject gift : rows("gifts")) {
                    long time = gift.getLong("time");
                    if (gift.getString("to").equals(uid) && start <= time && time <= end) {
                        JSONObject row = merge(new JSONObject(), find("users", "uid", gift.getString("from")), "");
                        gifts.put(merge(row, find("users", "uid", uid), "1").put("gift", gift.getString("gift")).put("time", time));
                    }
                }
                return list(gifts);
            case "/Api/Singlelive/getsingleuserstreams.php":
                if (find("users", "uid", uid) == null) {
                    return failure();
                }
                return list(where("lives", "uid", uid));
            default:
                return failure();
        }
    }

    static Iterable<JSONObject> rows(String table) throws JSONException {
        JSONArray array = data.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    static JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : rows(table)) {
            if (row.getString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    static JSONArray where(String table, String key, String value) throws JSONException {
        JSONArray matches = new JSONArray();
        for (JSONObject row : rows(table)) {
            if (row.getString(key).equals(value)) {
                matches.put(row);
            }
        }
        return matches;
    }

    static JSONObject merge(JSONObject into, JSONObject from, String suffix) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key + suffix, from.get(key));
        }
        return into;
    }

    static JSONObject list(JSONArray records) throws JSONException {
        return reply(false, new JSONObject().put("records", records));
    }

    static JSONObject failure() throws JSONException {
        return reply(true, new JSONObject());
    }

    static JSONObject reply(boolean error, JSONObject records) throws JSONException {
        return new JSONObject().put("error", error).put("records", records);
    }
}
