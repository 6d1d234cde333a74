/*
 * Stand-in for the SDK's pay-verify server (a billing service): a small HTTP server on this
 * machine. It answers module BRIDGE.SDK_<channel>.PayVerify for the order chg_trade_no with an
 * error, as the order is unpaid, unless markPaid has been called for that order.
 */
package payverify;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayVerifyServer {
    private final HttpServer server;
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public PayVerifyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String answer = answer(form.getOrDefault("module", ""), form.getOrDefault("chg_trade_no", ""));
            System.out.println("PayVerifyServer " + form + " -> " + answer);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private String answer(String module, String order) {
        if (!module.matches("BRIDGE\\.SDK_\\w+\\.PayVerify"))
            return "{\"code\":404,\"msg\":\"unknown module\"}";
        if (!paidOrders.contains(order))
            return "{\"code\":1,\"msg\":\"order unpaid\"}";
        return "{\"code\":0,\"data\":{\"chg_trade_no\":\"" + order.replace("\"", "") + "\"}}";
    }

    /** For a test: the player has paid this order. */
    public void markPaid(String order) {
        paidOrders.add(order);
    }

    public void stop() {
        server.stop(0);
    }
}
