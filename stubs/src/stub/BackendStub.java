// Stand-in for the app's REST backend, used by the tests and the start: an in-memory server on
// 127.0.0.1 that answers the endpoints of BridgePayApi under /api/, seeded from /stub-seed.json,
// plus a merchant-side QR scan (POST /api/merchant_scan and scanQr) that settles orders and pay-now.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStub {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQm+ePFTEMLQkAnR1GwXgfTS4AAAAASUVORK5CYII=");
    private static final String PAID = "2", FAILED = "1", PENDING = "0";

    private final HttpServer server;
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> payNows = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long seq = 1;

    /** A refused request: HTTP status and body code. */
    private static final class Refused extends RuntimeException {
        final int http, code;

        Refused(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    private record Reply(int http, String type, byte[] body) {
    }

    private BackendStub(HttpServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    public static BackendStub start() {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stub-seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendStub stub = new BackendStub(server, seed);
            server.createContext("/api/", stub::exchange);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject user(String email) {
        JsonObject user = userByEmail(email);
        return user == null ? null : user.deepCopy();
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            synchronized (this) {
                reply = route(path, ex, body);
            }
        } catch (Refused r) {
            reply = json(r.http, envelope(r.code, r.getMessage(), new JsonObject()));
        } catch (RuntimeException e) {
            reply = json(500, envelope(500, "Server error: " + e, new JsonObject()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.http(), reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String path, HttpExchange ex, byte[] body) {
        JsonObject me = tokenUser(ex.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("images/")) {
            return new Reply(200, "image/png", PICTURE);
        }
        if (path.startsWith("uploads/")) {
            byte[] image = uploads.get(path.substring("uploads/".length()));
            if (image == null) throw new Refused(404, 404, "Not found.");
            return new Reply(200, "image/jpeg", image);
        }
        if (path.equals("upload_profileimage")) {
            return uploadImage(bodyAuth(me), ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JsonObject req = parse(body);
        switch (path) {
            case "register": return register(req);
            case "login": return login(req);
            case "forgot-password": return forgotPassword(req);
            case "dispensaries-list": return dispensaryList(req);
            case "get_catproduct": return ok("Products", listOf(dispensary(req), "categories"));
            case "dispensaries_hours": return ok("Hours", listOf(dispensary(req), "hours"));
            case "merchant_scan": return ok("Scanned", obj("order_status", scanQr(str(req, "qr"))));
            case "edit_userprofile": return editProfile(bodyAuth(me), req);
            case "get_bridgepay_balance": return wallet(auth(me));
            case "reward_balance": return rewards(auth(me));
            case "get_userprofile": return ok("Profile", profile(auth(me)));
            case "topup_bridgepay": return topUp(auth(me), req);
            case "transaction_list": return transactions(auth(me), req);
            case "add_address": return addAddress(auth(me), req);
            case "edit_address": return editAddress(auth(me), req);
            case "remove_address": return removeAddress(auth(me), req);
            case "set_primaryaddress": return setPrimary(auth(me), req);
            case "address_list": return addressList(auth(me), req);
            case "add_payment_method": return addCard(auth(me), req);
            case "remove_payment_method": return removeCard(auth(me), req);
            case "get_card_list": return ok("Cards",
                    obj("object", "list", "has_more", false, "data", auth(me).getAsJsonArray("cards").deepCopy()));
            case "confirm_order": return confirmOrder(auth(me), req);
            case "pending_order": return pendingOrders(auth(me), req);
            case "get_cartitem": return ok("Order items", orderLines(auth(me), req));
            case "order_check": return orderCheck(auth(me), req);
            default: throw new Refused(404, 404, "Unknown endpoint.");
        }
    }

    private JsonObject tokenUser(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        return tokens.get(header.substring("Bearer ".length()).trim());
    }

    /** Most of the app's presenters log out on HTTP status 401 (R.integer.tokenExpired). */
    private static JsonObject auth(JsonObject user) {
        if (user == null) throw new Refused(401, 401, "Unauthenticated.");
        return user;
    }

    /** The profile edit and image presenters log out on body code 401 (R.integer.unauthorised_user). */
    private static JsonObject bodyAuth(JsonObject user) {
        if (user == null) throw new Refused(200, 401, "Unauthenticated.");
        return user;
    }

    private static JsonObject parse(byte[] body) {
        if (body.length == 0) return new JsonObject();
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse(400, "Malformed request.");
        }
    }

    private static JsonObject envelope(int code, String message, JsonObject data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static Reply json(int http, JsonObject body) {
        return new Reply(http, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String message, JsonObject data) {
        return json(200, envelope(200, message, data));
    }

    private static Refused refuse(int code, String message) {
        return new Refused(200, code, message);
    }

    // ---------------------------------------------------------------- accounts

    private Reply register(JsonObject req) {
        String email = str(req, "email").trim();
        for (String field : new String[]{"first_name", "last_name", "mobile", "email", "password"}) {
            if (str(req, field).isBlank()) throw refuse(422, "The " + field.replace('_', ' ') + " field is required.");
        }
        if (!email.contains("@")) throw refuse(422, "The email must be a valid email address.");
        if (req.has("password_confirmation") && !str(req, "password_confirmation").equals(str(req, "password"))) {
            throw refuse(422, "The password confirmation does not match.");
        }
        if (userByEmail(email) != null) throw refuse(422, "The email has already been taken.");
        JsonObject user = obj("id", seq++, "email", email, "password", str(req, "password"),
                "first_name", str(req, "first_name"), "last_name", str(req, "last_name"), "mobile", str(req, "mobile"),
                "dob", str(req, "dob"), "promo_code", str(req, "promo_code"), "premium", str(req, "premium").isEmpty() ? "0" : str(req, "premium"),
                "profile_image", "", "bridgepay_balance", 0.0, "reward_balance", "0",
                "addresses", new JsonArray(), "cards", new JsonArray(), "transactions", new JsonArray(), "orders", new JsonArray());
        if (!str(req, "card_number").isEmpty()) user.getAsJsonArray("cards").add(newCard(user, req));
        users.add(user);
        return ok("Registration successful.", profile(user));
    }

    private Reply login(JsonObject req) {
        JsonObject user = userByEmail(str(req, "user_id"));
        if (user == null || !str(user, "password").equals(str(req, "password"))) {
            throw refuse(401, "Invalid e-mail or password.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject data = profile(user);
        data.addProperty("access_token", token);
        return ok("Login successful.", data);
    }

    private Reply forgotPassword(JsonObject req) {
        if (userByEmail(str(req, "user_id")) == null) throw refuse(404, "No account uses this e-mail address.");
        return ok("A password reset link has been sent to your e-mail.", new JsonObject());
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = obj("password", "", "user_id", str(user, "email"));
        for (String k : new String[]{"id", "first_name", "last_name", "mobile", "email", "promo_code", "dob", "premium", "profile_image"}) {
            p.add(k, user.get(k));
        }
        return p;
    }

    private Reply editProfile(JsonObject user, JsonObject req) {
        for (String k : new String[]{"first_name", "last_name", "mobile", "dob"}) {
            if (!str(req, k).isBlank()) user.addProperty(k, str(req, k));
        }
        return ok("Profile updated.", profile(user));
    }

    private Reply uploadImage(JsonObject user, String contentType, byte[] body) {
        byte[] image = imagePart(contentType, body);
        if (image == null || image.length == 0) throw refuse(422, "The image field is required.");
        String name = user.get("id") + "-" + seq++ + ".jpg";
        uploads.put(name, image);
        user.addProperty("profile_image", baseUrl() + "uploads/" + name);
        user.addProperty("profile_image_size", image.length);
        return ok("Profile image updated.", obj("profile_image", str(user, "profile_image")));
    }

    /** The bytes of the multipart part named "image". */
    private static byte[] imagePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"image\"")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        String wanted = email == null ? "" : email.trim();
        for (JsonObject user : users) {
            if (str(user, "email").equalsIgnoreCase(wanted)) return user;
        }
        return null;
    }

    // ---------------------------------------------------------------- wallet and transactions

    private Reply wallet(JsonObject user) {
        return ok("Wallet balance", obj("id", user.get("id"), "user_id", user.get("id").getAsString(),
                "bridgepay_balance", user.get("bridgepay_balance")));
    }

    private Reply rewards(JsonObject user) {
        return ok("Reward balance", obj("id", user.get("id"), "user_id", user.get("id").getAsString(),
                "reward_balance", user.get("reward_balance")));
    }

    private Reply topUp(JsonObject user, JsonObject req) {
        JsonObject card = find(user.getAsJsonArray("cards"), "id", str(req, "card_id"));
        if (card == null) throw refuse(404, "Card not found.");
        BigDecimal amount = decimal(str(req, "amount"));
        if (amount == null || amount.signum() <= 0) throw refuse(422, "Enter a valid amount.");
        String source = str(card, "brand") + " ****" + str(card, "last4");
        JsonObject tx = record(user, "Credit", "Topup", "0", amount, "Top-up from " + source,
                UUID.randomUUID().toString(), 0, source, "");
        return ok("Wallet topped up.", obj("bridgepay_balance", user.get("bridgepay_balance"), "transaction_id", tx.get("id")));
    }

    /** Moves the balance by the amount (credit adds, debit takes) and records the transaction. */
    private JsonObject record(JsonObject user, String trType, String type, String typeStatus, BigDecimal amount,
                              String remark, String uuid, long orderId, String fromTo, String image) {
        BigDecimal balance = BigDecimal.valueOf(user.get("bridgepay_balance").getAsDouble());
        balance = trType.equals("Credit") ? balance.add(amount) : balance.subtract(amount);
        user.addProperty("bridgepay_balance", balance.setScale(2, RoundingMode.HALF_UP).doubleValue());
        JsonObject tx = obj("id", seq++, "order_id", orderId, "user_id", user.get("id"), "type_status", typeStatus,
                "uuid", uuid, "type", type, "amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "remark", remark, "tr_type", trType, "status", "1", "entry_time", LocalDateTime.now().format(TIME),
                "image", image, "fromTo", fromTo);
        user.getAsJsonArray("transactions").add(tx);
        return tx;
    }

    private Reply transactions(JsonObject user, JsonObject req) {
        LocalDate today = LocalDate.now(), from = null, to = today;
        if (num(req, "is_daily") == 1) from = today;
        else if (num(req, "is_weekly") == 1) from = today.minusDays(6);
        else if (num(req, "is_monthly") == 1) from = today.minusDays(29);
        else if (num(req, "is_custom") == 1) {
            from = date(str(req, "from_date"));
            to = date(str(req, "to_date"));
        } else to = null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("transactions")) {
            LocalDate day = LocalDate.parse(str(e.getAsJsonObject(), "entry_time").substring(0, 10));
            if ((from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) found.add(e.getAsJsonObject());
        }
        if (found.isEmpty()) throw refuse(404, "No transactions found.");
        Collections.reverse(found);
        return ok("Transactions", page(found, req));
    }

    private static LocalDate date(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw refuse(422, "Dates must read yyyy-MM-dd.");
        }
    }

    // ---------------------------------------------------------------- addresses

    private Reply addAddress(JsonObject user, JsonObject req) {
        JsonArray list = user.getAsJsonArray("addresses");
        JsonObject address = obj("address_id", seq++, "is_primary", list.isEmpty() ? "1" : "0");
        fillAddress(address, req);
        list.add(address);
        return ok("Address added.", address);
    }

    private Reply editAddress(JsonObject user, JsonObject req) {
        JsonObject address = address(user, req);
        fillAddress(address, req);
        return ok("Address updated.", address);
    }

    private static void fillAddress(JsonObject address, JsonObject req) {
        for (String k : new String[]{"street_address", "city", "state", "zip"}) {
            if (str(req, k).isBlank()) throw refuse(422, "The " + k.replace('_', ' ') + " field is required.");
        }
        for (String k : new String[]{"street_address", "street_address_contd", "city", "state", "zip"}) {
            address.addProperty(k, str(req, k));
        }
    }

    private Reply removeAddress(JsonObject user, JsonObject req) {
        JsonObject address = address(user, req);
        JsonArray list = user.getAsJsonArray("addresses");
        list.remove(address);
        if (str(address, "is_primary").equals("1") && !list.isEmpty()) list.get(0).getAsJsonObject().addProperty("is_primary", "1");
        return ok("Address removed.", new JsonObject());
    }

    private Reply setPrimary(JsonObject user, JsonObject req) {
        JsonObject primary = address(user, req);
        for (JsonElement e : user.getAsJsonArray("addresses")) {
            e.getAsJsonObject().addProperty("is_primary", e == primary ? "1" : "0");
        }
        return ok("Primary address set.", primary);
    }

    private Reply addressList(JsonObject user, JsonObject req) {
        List<JsonObject> all = objects(user.getAsJsonArray("addresses"));
        if (all.isEmpty()) throw refuse(404, "No addresses found.");
        return ok("Addresses", page(all, req));
    }

    private static JsonObject address(JsonObject user, JsonObject req) {
        JsonObject address = find(user.getAsJsonArray("addresses"), "address_id", str(req, "address_id"));
        if (address == null) throw refuse(404, "Address not found.");
        return address;
    }

    // ---------------------------------------------------------------- cards

    private Reply addCard(JsonObject user, JsonObject req) {
        JsonObject card = newCard(user, req);
        user.getAsJsonArray("cards").add(card);
        return ok("Card added.", card);
    }

    private JsonObject newCard(JsonObject user, JsonObject req) {
        String number = str(req, "card_number").replaceAll("[ -]", "");
        if (!number.matches("\\d{12,19}")) throw refuse(422, "The card number is invalid.");
        if (str(req, "card_holder_name").isBlank()) throw refuse(422, "The card holder name is required.");
        Matcher expiry = Pattern.compile("(\\d{1,2}) ?[/-]? ?(\\d{4}|\\d{2})").matcher(str(req, "expiry_date").trim());
        int month = expiry.matches() ? Integer.parseInt(expiry.group(1)) : 0;
        if (month < 1 || month > 12) throw refuse(422, "The expiry date is invalid.");
        int year = Integer.parseInt(expiry.group(2));
        String brand = number.startsWith("34") || number.startsWith("37") ? "American Express"
                : number.startsWith("35") ? "JCB"
                : number.startsWith("4") ? "Visa"
                : number.startsWith("5") ? "MasterCard" : "Unknown";
        return obj("id", "card_" + seq++, "brand", brand, "country", "US", "customer", "cus_" + user.get("id"),
                "cvc_check", "pass", "funding", "credit", "last4", number.substring(number.length() - 4),
                "name", str(req, "card_holder_name"), "exp_month", month, "exp_year", year < 100 ? 2000 + year : year,
                "isSelected", false);
    }

    private Reply removeCard(JsonObject user, JsonObject req) {
        JsonObject card = find(user.getAsJsonArray("cards"), "id", str(req, "card_id"));
        if (card == null) throw refuse(404, "Card not found.");
        user.getAsJsonArray("cards").remove(card);
        return ok("Card removed.", new JsonObject());
    }

    // ---------------------------------------------------------------- dispensaries

    private Reply dispensaryList(JsonObject req) {
        String name = str(req, "disp_name").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : objects(seed.getAsJsonArray("dispensaries"))) {
            if (num(req, "is_search") == 1 && !str(d, "fullname").toLowerCase().contains(name)) continue;
            if (num(req, "is_open_now") == 1 && !str(d, "shop_status").equals("Open")) continue;
            if (num(req, "delivery_status") == 1 && !str(d, "delivery_status").equals("1")) continue;
            JsonObject row = d.deepCopy();
            row.remove("categories");
            row.remove("hours");
            row.addProperty("disp_image", imageUrl(d));
            found.add(row);
        }
        if (found.isEmpty()) throw refuse(404, "No dispensaries found.");
        return ok("Dispensaries", page(found, req));
    }

    private JsonObject dispensary(JsonObject req) {
        JsonObject d = find(seed.getAsJsonArray("dispensaries"), "disp_id", str(req, "disp_id"));
        if (d == null) throw refuse(404, "Dispensary not found.");
        return d;
    }

    private String imageUrl(JsonObject dispensary) {
        String image = str(dispensary, "disp_image");
        return image.startsWith("http") ? image : baseUrl() + image;
    }

    private static JsonObject listOf(JsonObject dispensary, String key) {
        JsonArray records = dispensary.getAsJsonArray(key).deepCopy();
        return obj("recordsTotal", records.size(), "records", records);
    }

    // ---------------------------------------------------------------- orders

    private Reply confirmOrder(JsonObject user, JsonObject req) {
        JsonObject d = dispensary(req);
        String uuid = str(req, "uuid");
        if (uuid.isBlank()) throw refuse(422, "The uuid field is required.");
        JsonObject order = find(user.getAsJsonArray("orders"), "uuid", uuid);
        if (order == null) {
            if (!req.has("cart_list") || !req.get("cart_list").isJsonArray() || req.getAsJsonArray("cart_list").isEmpty()) {
                throw refuse(422, "The cart is empty.");
            }
            long orderId = seq++;
            String now = LocalDateTime.now().format(TIME);
            JsonArray lines = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject item : objects(req.getAsJsonArray("cart_list"))) {
                BigDecimal price = decimal(str(item, "item_price"));
                long count = num(item, "count");
                if (price == null || price.signum() < 0 || count < 1) throw refuse(422, "The cart holds an invalid line.");
                total = total.add(price.multiply(BigDecimal.valueOf(count)));
                lines.add(obj("id", seq++, "item_id", num(item, "item_id"), "item_name", str(item, "item_name"),
                        "count", count, "item_price", price.doubleValue(), "cat_id", num(item, "cat_id"),
                        "cust_id", user.get("id"), "uuid", uuid, "order_id", orderId, "entry_time", now));
            }
            order = obj("order_id", orderId, "cust_id", user.get("id"), "disp_id", d.get("disp_id"),
                    "disp_name", str(d, "fullname"), "uuid", uuid,
                    "total_amount", total.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "entry_time", now, "status", PENDING, "lines", lines);
            user.getAsJsonArray("orders").add(order);
        }
        return ok("Order placed.", obj("order_id", order.get("order_id"), "uuid", uuid, "total_amount", order.get("total_amount")));
    }

    private Reply pendingOrders(JsonObject user, JsonObject req) {
        String status = String.valueOf(num(req, "status"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : objects(user.getAsJsonArray("orders"))) {
            if (!str(order, "status").equals(status)) continue;
            JsonObject row = order.deepCopy();
            row.remove("lines");
            found.add(row);
        }
        if (found.isEmpty()) throw refuse(404, "No orders found.");
        Collections.reverse(found);
        return ok("Orders", page(found, req));
    }

    private static JsonObject orderLines(JsonObject user, JsonObject req) {
        JsonArray orders = user.getAsJsonArray("orders");
        JsonObject order = num(req, "order_id") > 0 ? find(orders, "order_id", str(req, "order_id")) : find(orders, "uuid", str(req, "uuid"));
        if (order == null) throw refuse(404, "Order not found.");
        JsonArray lines = order.getAsJsonArray("lines").deepCopy();
        return obj("recordsTotal", lines.size(), "records", lines);
    }

    private Reply orderCheck(JsonObject user, JsonObject req) {
        String uuid = str(req, "uuid");
        JsonObject order = uuid.isEmpty() ? null : find(user.getAsJsonArray("orders"), "uuid", uuid);
        String status = order != null ? str(order, "status") : payNows.get(uuid);
        if (status == null) throw refuse(404, "No payment with this uuid yet.");
        return ok("Order status", obj("order_status", status));
    }

    // ---------------------------------------------------------------- merchant scan

    /** Decrypts and settles a scanned QR text: "2" paid, "1" failed (a bad payload changes nothing). */
    public synchronized String scanQr(String qrText) {
        JsonObject qr = seed.getAsJsonObject("qr");
        String plain;
        try {
            byte[] all = Base64.getDecoder().decode(qrText.replaceAll("\\s", ""));
            byte[] key = MessageDigest.getInstance("SHA-256").digest(str(qr, "key").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            plain = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return FAILED;
        }
        if (!plain.startsWith(str(qr, "prefix"))) return FAILED;
        String[] f = plain.substring(str(qr, "prefix").length()).split("#", -1);
        if (f.length != 4) return FAILED;
        if (f[0].equals(str(qr, "order_type"))) return settleOrder(f[1], f[2], decimal(f[3]));
        if (f[0].equals(str(qr, "pay_now_type"))) return settlePayNow(f[1], decimal(f[2]), f[3]);
        return FAILED;
    }

    private String settleOrder(String orderId, String dispId, BigDecimal total) {
        for (JsonObject user : users) {
            JsonObject order = find(user.getAsJsonArray("orders"), "order_id", orderId);
            if (order == null) continue;
            if (!str(order, "status").equals(PENDING)) return str(order, "status");
            if (!str(order, "disp_id").equals(dispId) || total == null || total.compareTo(decimal(str(order, "total_amount"))) != 0) {
                return FAILED;
            }
            if (BigDecimal.valueOf(user.get("bridgepay_balance").getAsDouble()).compareTo(total) < 0) {
                order.addProperty("status", FAILED);
                return FAILED;
            }
            JsonObject d = find(seed.getAsJsonArray("dispensaries"), "disp_id", dispId);
            record(user, "Debit", "Payment", "1", total, str(order, "disp_name"), str(order, "uuid"),
                    order.get("order_id").getAsLong(), str(order, "disp_name"), imageUrl(d));
            order.addProperty("status", PAID);
            return PAID;
        }
        return FAILED;
    }

    private String settlePayNow(String email, BigDecimal amount, String uuid) {
        if (uuid.isBlank()) return FAILED;
        if (payNows.containsKey(uuid)) return payNows.get(uuid);
        JsonObject user = userByEmail(email);
        String status = FAILED;
        if (user != null && amount != null && amount.signum() > 0
                && BigDecimal.valueOf(user.get("bridgepay_balance").getAsDouble()).compareTo(amount) >= 0) {
            record(user, "Debit", "Payment", "2", amount, "QR payment", uuid, 0, "Merchant", "");
            status = PAID;
        }
        payNows.put(uuid, status);
        return status;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        BigDecimal n = decimal(str(o, key));
        return n == null ? 0 : n.longValue();
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** The first object whose key reads as the value (numbers compared as decimals). */
    private static JsonObject find(JsonArray array, String key, String value) {
        BigDecimal n = decimal(value);
        for (JsonObject o : objects(array)) {
            String s = str(o, key);
            if (s.equals(value) || (n != null && decimal(s) != null && decimal(s).compareTo(n) == 0)) return o;
        }
        return null;
    }

    private static JsonObject page(List<JsonObject> all, JsonObject req) {
        int start = (int) Math.max(0, num(req, "start"));
        int length = num(req, "length") > 0 ? (int) num(req, "length") : 10;
        JsonArray records = new JsonArray();
        for (JsonObject o : all.subList(Math.min(start, all.size()), Math.min(start + length, all.size()))) records.add(o.deepCopy());
        return obj("recordsFiltered", all.size(), "recordsTotal", all.size(), "records", records);
    }
}
