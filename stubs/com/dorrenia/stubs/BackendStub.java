// Stand-in for the SDK's backend (ApiUrls) and for Facebook's Graph API (/me): a plain HTTPS server
// on 127.0.0.1:443 that answers from what it is sent and keeps its state in memory.
// main() runs the server in its own JVM; start() and stop() launch and end it for the tests and the example.
package com.dorrenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {
    static final String PORTAL = "https://sdk-service.example";

    final Map<String, Float> rewardAmounts = new ConcurrentHashMap<>();
    final Map<String, Integer> redeemedCodes = new ConcurrentHashMap<>();
    final Map<String, Boolean> claimedRewards = new ConcurrentHashMap<>();
    final Map<String, Integer> eventCounts = new ConcurrentHashMap<>();
    final Map<String, JSONObject> usersByFacebookId = new ConcurrentHashMap<>();

    /** Arguments: the PKCS12 key store, then the reward codes as code=amount. */
    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        for (int i = 1; i < args.length; i++) {
            String[] reward = args[i].split("=");
            stub.rewardAmounts.put(reward[0], Float.parseFloat(reward[1]));
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", stub::handle);
        server.start();
    }

    void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = decode(exchange.getRequestMethod().equals("GET")
                ? exchange.getRequestURI().getRawQuery() : body);
        JSONObject answer = new JSONObject();
        int status;
        try {
            status = answer(exchange.getRequestURI().getPath(), form, answer);
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject(Map.of("message", String.valueOf(e)));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    int answer(String path, Map<String, String> form, JSONObject answer) throws JSONException {
        String deviceId = form.get("deviceId");
        switch (path) {
            case "/api/v2/integration/verify":
                answer.put("success", true).put("url", PORTAL + "/sdk/integration?deviceId=" + deviceId);
                return 200;
            case "/api/v2/instant/reward":
                answer.put("url", "/instant-reward/" + deviceId);
                return 200;
            case "/api/v2/virtual-reward/verify": {
                String code = form.get("code");
                if (!rewardAmounts.containsKey(code)) {
                    answer.put("message", "Unknown code " + code);
                    return 404;
                }
                if (redeemedCodes.containsKey(code)) {
                    answer.put("success", false);
                    return 200;
                }
                int rewardId = redeemedCodes.size() + 1;
                redeemedCodes.put(code, rewardId);
                claimedRewards.put(String.valueOf(rewardId), false);
                answer.put("success", true).put("url", PORTAL + "/sdk/reward/modal?code=" + code)
                        .put("amount", rewardAmounts.get(code)).put("virtualRewardId", rewardId);
                return 200;
            }
            case "/api/v2/virtual-reward/accept-reward": {
                answer.put("success", claimedRewards.replace(String.valueOf(form.get("virtualRewardId")), false, true));
                return 200;
            }
            case "/api/v2/track-event": {
                String code = form.get("code");
                if (code == null || code.isEmpty()) {
                    answer.put("message", "The code is required.");
                    return 422;
                }
                answer.put("message", code).put("tickets", eventCounts.merge(code, 1, Integer::sum))
                        .put("notificationType", "P");
                return 200;
            }
            case "/api/v2/login-facebook": {
                JSONObject user = usersByFacebookId.get(String.valueOf(form.get("facebookID")));
                if (user == null) {
                    answer.put("message", "No user for this Facebook account.");
                    return 404;
                }
                answer.put("id", user.get("id")).put("username", user.get("username"));
                return 200;
            }
            case "/api/v2/user": {
                String facebookId = form.get("facebookID");
                if (facebookId == null || facebookId.isEmpty()) {
                    answer.put("message", "The facebookID is required.");
                    return 422;
                }
                answer.put("id", String.valueOf(usersByFacebookId.size() + 1))
                        .put("username", form.get("firstName") + " " + form.get("lastName"))
                        .put("email", form.get("email")).put("facebookID", facebookId)
                        .put("signupType", form.get("signupType"));
                usersByFacebookId.put(facebookId, answer);
                return 200;
            }
            case "/me": {
                String token = form.get("access_token");
                if (token == null || token.isEmpty()) {
                    // The error here is a top-level message, unlike Facebook's Graph API, which
                    // puts error details in an error object.
                    answer.put("message", "An access token is required.");
                    return 400;
                }
                answer.put("id", "fb-" + token).put("email", token + "@mail.example")
                        .put("first_name", Character.toUpperCase(token.charAt(0)) + token.substring(1))
                        .put("last_name", "Graph");
                return 200;
            }
            default:
                answer.put("message", "Not found: " + path);
                return 404;
        }
    }

    static Map<String, String> decode(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static Process running;
    static Thread stopAtExit;

    /**
     * Starts the server anew in its own JVM with the given reward codes (code=amount) and waits
     * until it listens. The key store and the classes come from the build's system properties.
     */
    public static synchronized void start(String... rewardCodes) throws Exception {
        stop();
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("stub.classpath"), BackendStub.class.getName(), System.getProperty("stub.keystore")));
        command.addAll(List.of(rewardCodes));
        if (stopAtExit == null) {
            stopAtExit = new Thread(BackendStub::stop);
            Runtime.getRuntime().addShutdownHook(stopAtExit);
        }
        running = new ProcessBuilder(command).inheritIO().start();
        for (int tries = 0; tries < 100; tries++) {
            try (Socket probe = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The backend stand-in did not start");
    }

    public static synchronized void stop() {
        if (running != null) {
            running.destroy();
            try {
                running.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }
}
