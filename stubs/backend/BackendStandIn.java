/*
 * Stand-in for the servers the app posts JSON to, which can't be had here: the update check
 * (checkupdatef.php), the licence server (fetchsubscriptionaction.php, fetchsubscription.php) and
 * billing (updatePrice.php). A JDK HTTP server on 127.0.0.1 answers each path from the posted
 * fields. The licence answers always refuse; no coupon is valid unless a test's own call adds one.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendStandIn {
    public final HttpServer server;
    /** The newest app version: an update check from below it is denied. */
    public int newestVersion = 3;
    public final Map<String, Integer> prices = new HashMap<>(Map.of("yearly", 480000, "monthly", 60000));
    /** Coupon code to its discount in percent. */
    public final Map<String, Integer> coupons = new HashMap<>();

    public BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Where the app's requests are to be sent, e.g. "http://127.0.0.1:40123". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.endsWith("/checkupdatef.php")) {
                boolean old = Integer.parseInt(request.optString("versionCode", "0")) < newestVersion;
                reply.put("message", old ? "denied" : "updated");
            } else if (path.endsWith("/fetchsubscriptionaction.php") || path.endsWith("/fetchsubscription.php")) {
                reply.put("appStatJSON", "demo");
                reply.put("message", "اشتراکی برای " + request.optString("email") + " یافت نشد.");
            } else if (path.endsWith("/updatePrice.php")) {
                int price = prices.getOrDefault(request.optString("subscriptionType"), 0);
                String coupon = request.optString("coupon");
                Integer discount = coupons.get(coupon);
                if (discount != null) {
                    price = price * (100 - discount) / 100;
                    reply.put("message", "کد تخفیف " + discount + " درصد اعمال شد.");
                } else if (!coupon.isEmpty()) {
                    reply.put("message", "کد تخفیف " + coupon + " معتبر نیست.");
                }
                reply.put("finalAmount", String.valueOf(price));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException | NumberFormatException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
