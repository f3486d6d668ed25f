/*
 * Runs a loopback JDK HTTP server on a free port; start() must come first, since it starts
 * listening and sets the HttpUtils host property to url(). Each route parses the whole body as
 * JSON, passes it to its Answer and always replies 200, so failures show only in rt, while a body
 * that is not JSON becomes an IOException. The shared orders map links the routes: oppo_order adds
 * OPPO1, OPPO2 and so on as unpaid, oppo_notify marks only existing orders paid, and oppo_query
 * reads them.
 */
package com.fenvabex.liboppogame;

import com.fenvabex.network.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the game's order server, which cannot be had here: a small JDK HTTP server on
 * loopback that holds a product table and the orders it created. It answers get_product,
 * oppo_order and oppo_query as OPPOPay reads them, and takes the payment notice at oppo_notify,
 * which marks an order paid.
 */
public class OrderServer {
    /** product_code, product_name, description, price in hundredths */
    private static final String[][] PRODUCTS = {
            {"gem_60", "60钻石", "一小袋钻石", "600"},
            {"gem_300", "300钻石", "一箱钻石", "3000"},
    };
    private static final int RT_OK = 0;
    private static final int RT_UNKNOWN_PRODUCT = 1;
    private static final int RT_UNKNOWN_ORDER = 2;
    private static final int STATE_PAID = 0;
    private static final int STATE_UNPAID = 1;

    private final HttpServer server;
    /** order_no -> paid */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final AtomicInteger lastOrder = new AtomicInteger();

    private OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/get_product", request -> products());
        route("/oppo_order", this::order);
        route("/oppo_notify", this::notice);
        route("/oppo_query", this::query);
    }

    private interface Answer {
        JSONObject to(JSONObject request) throws JSONException;
    }

    private void route(String path, Answer answer) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes;
            try {
                bytes = answer.to(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException("bad request: " + body, e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Starts a server on a free port and points the app's HTTP requests at it.
     */
    public static OrderServer start() throws IOException {
        OrderServer orderServer = new OrderServer();
        orderServer.server.start();
        System.setProperty(HttpUtils.HOST_PROPERTY, orderServer.url());
        return orderServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the payment notice does. Returns false for an order this server did not create.
     */
    public boolean markPaid(String orderNo) {
        return orders.replace(orderNo, true) != null;
    }

    private JSONObject products() throws JSONException {
        JSONArray products = new JSONArray();
        for (String[] product : PRODUCTS) {
            products.put(new JSONObject().put("product_code", product[0]).put("product_name", product[1])
                    .put("description", product[2]).put("price", Integer.parseInt(product[3])));
        }
        return new JSONObject().put("rt", RT_OK).put("products", products);
    }

    private JSONObject order(JSONObject request) throws JSONException {
        String[] product = product(request.optString("product_code"));
        if (product == null) {
            return new JSONObject().put("rt", RT_UNKNOWN_PRODUCT).put("msg", "unknown product");
        }
        String orderNo = "OPPO" + lastOrder.incrementAndGet();
        orders.put(orderNo, false);
        JSONObject order = new JSONObject().put("productName", product[1]).put("productDesc", product[2])
                .put("notifyUrl", url() + "/oppo_notify")
                .put("orderAmount", Integer.parseInt(product[3]) * request.optInt("quantity", 1));
        return new JSONObject().put("rt", RT_OK).put("order_no", orderNo).put("order", order);
    }

    private JSONObject notice(JSONObject request) throws JSONException {
        return new JSONObject().put("rt", markPaid(request.optString("order_no")) ? RT_OK : RT_UNKNOWN_ORDER);
    }

    private JSONObject query(JSONObject request) throws JSONException {
        Boolean paid = orders.get(request.optString("order_no"));
        if (paid == null) {
            return new JSONObject().put("rt", RT_UNKNOWN_ORDER);
        }
        return new JSONObject().put("rt", RT_OK).put("state", paid ? STATE_PAID : STATE_UNPAID);
    }

    private static String[] product(String code) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(code)) {
                return product;
            }
        }
        return null;
    }
}
