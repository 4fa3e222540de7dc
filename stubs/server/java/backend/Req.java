// Backend stand-in for the tests and the start command (not the real server): one API request,
// with its headers, query, the "data" object of its JSON body, paging, caller and signature check.
package backend;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final String body;
    final Headers headers;
    final State state;
    private final Map<String, Object> data;
    private final Map<String, Object> page;

    Req(State state, String method, String path, String rawQuery, Headers headers, String body) {
        this.state = state;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body == null ? "" : body;
        this.query = parseQuery(rawQuery);
        Map<String, Object> root = parseBody(this.body.trim());
        this.data = root.get("data") instanceof Map ? cast(root.get("data")) : Collections.emptyMap();
        this.page = root.get("pageQueryReq") instanceof Map ? cast(root.get("pageQueryReq")) : Collections.emptyMap();
    }

    public String header(String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value.trim();
    }

    /** A body field of "data" (or a query parameter), as text; null when missing or empty. */
    public String str(String key) {
        Object value = data.containsKey(key) ? data.get(key) : query.get(key);
        if (value == null) {
            return null;
        }
        String text = value instanceof Double && (Double) value == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : value.toString().trim();
        return text.isEmpty() ? null : text;
    }

    public String need(String key) {
        String value = str(key);
        if (value == null) {
            throw new ApiError(ApiError.BAD_PARAM, key + " is required");
        }
        return value;
    }

    public int needInt(String key) {
        return toInt(key, need(key));
    }

    public Integer optInt(String key) {
        String value = str(key);
        return value == null ? null : toInt(key, value);
    }

    private static int toInt(String key, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, key + " must be a whole number");
        }
    }

    /** The caller: by the account_code header, else by the device_id header; 1011 if unknown. */
    public State.User user() {
        State.User user = userOrNull();
        if (user == null) {
            throw new ApiError(ApiError.LOGIN_EXPIRED, "Login expired, please log in again");
        }
        return user;
    }

    public State.User userOrNull() {
        String code = header("account_code");
        if (code.isEmpty()) {
            code = query.getOrDefault("account_code", "");
        }
        if (!code.isEmpty()) {
            return state.byCode.get(code);
        }
        String device = header("device_id");
        return device.isEmpty() ? null : state.byDevice.get(device);
    }

    /** The device key used at registration: device_id, else imei, androidid, simulationImei. */
    public String deviceKey() {
        for (String name : new String[] {"device_id", "imei", "androidid", "simulationImei"}) {
            if (!header(name).isEmpty()) {
                return header(name);
            }
        }
        return "";
    }

    /** ts/sign check: sign = upper hex MD5 of "clientType=2&deviceId=<device_id>&ts=<ts>". */
    public void requireSign() {
        String ts = header("ts");
        String sign = header("sign");
        if (!ts.matches("\\d{1,12}") || sign.isEmpty()) {
            throw new ApiError(ApiError.BAD_SIGN, "Missing or malformed ts/sign");
        }
        if (!sign.equals(expectedSign(header("device_id"), ts))) {
            throw new ApiError(ApiError.BAD_SIGN, "Signature check failed");
        }
    }

    public static String expectedSign(String deviceId, String ts) {
        String text = "clientType=2&" + (deviceId == null || deviceId.isEmpty() ? "" : "deviceId=" + deviceId + "&")
                + "ts=" + ts;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page of a list, from pageQueryReq {page (1-based), pageSize}; default page 1 of 10. */
    public <T> List<T> page(List<T> all) {
        int number = Math.max(1, pageValue("page", 1));
        int size = Math.max(1, Math.min(100, pageValue("pageSize", 10)));
        int from = (number - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private int pageValue(String key, int fallback) {
        Object value = page.get(key);
        if (value == null) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "pageQueryReq." + key + " must be a number");
        }
    }

    private static Map<String, Object> parseBody(String body) {
        if (body.isEmpty()) {
            return Collections.emptyMap();
        }
        try {
            Object root = Json.parse(body);
            if (root instanceof Map) {
                return cast(root);
            }
        } catch (IllegalArgumentException e) {
            // answered below
        }
        throw new ApiError(ApiError.BAD_PARAM, "The body must be a JSON object");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}
