/*
 * Converts OkHttp request and response bodies into strings for logging, and pulls a readable error
 * message out of an error body. getResponseBody buffers the whole response through its source and
 * reads only copies of that buffer. It gunzips a copy when needed and uses isPlaintext to avoid
 * returning binary data. getRequestBody renders form fields as a JSON object and renders other
 * non-multipart bodies as UTF-8 text. getErrorMessage and isHtml choose the text used for failed
 * calls.
 */
package app.http;

import android.text.TextUtils;

import app.common.JsonUtils;
import app.base.net.ErrorMessages;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBodies {

    public static final Charset utf8 = Charset.forName("UTF-8");

    /**
     * True only for an encoding other than identity or gzip, so getResponseBody can gunzip gzip
     * itself and refuse anything else; a missing header counts as not encoded.
     */
    public static boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Newlines are stripped before the JSON check, then the lookup order is top-level "message",
     * then "Message", then the "message" of the first "errors" entry; any parse or cast failure is
     * caught and falls through. Example: {"errors":[{"message":"bad"}]} gives "bad", a 502 without
     * such a field gives "500+", an HTML page below 500 gives the default message, anything else
     * returns the body itself.
     */
    public static String getErrorMessage(String body, int responseCode) {
        if (TextUtils.isEmpty(body)) return "";

        try {
            if (body.contains("\n")) {
                body = body.replaceAll("\n", "");
            }

            if (JsonUtils.isJsonObject(body)) {
                JSONObject jsonObject = JsonUtils.toJsonObject(body);
                if (jsonObject.has("message")) return jsonObject.getString("message");
                if (jsonObject.has("Message")) return jsonObject.getString("Message");
                if (jsonObject.has("errors")) {
                    JSONArray errors = jsonObject.getJSONArray("errors");
                    // An empty errors array makes get(0) throw, which the catch below absorbs.
                    JSONObject error = (JSONObject) errors.get(0);
                    if (error.has("message")) return error.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (responseCode >= 500) {
            return "500+";
        }

        return isHtml(body) ? ErrorMessages.DEFAULT_MESSAGE : body;
    }

    /**
     * Multipart bodies give null. Form fields become a JSON object, e.g. a=1&b=2 gives
     * {"a":"1","b":"2"}, and a repeated name keeps its last value. Any other body is written into
     * a fresh buffer, and a missing body gives an empty string.
     */
    public static String getRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody instanceof MultipartBody) {
            return null;
        }

        JSONObject json = new JSONObject();
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            try {
                for (int i = 0; i < body.size(); i++) {
                    json.put(body.name(i), body.value(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        RequestBody copy = request.body();
        Buffer buffer = new Buffer();
        if (copy != null)
            copy.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * Returns a marker string instead of the body when there is no body, the encoding is unknown,
     * the content is not text, or the declared length is 0. contentLength is read before
     * buffering, and an unknown length of -1 still yields the body.
     */
    public static String getResponseBody(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();

        if (!HttpHeaders.hasBody(response)) {
            return "no body";
        }
        if (isEncoded(response.headers())) {
            return "bodyHasUnknownEncoding";
        }

        BufferedSource source = responseBody.source();
        // Once the whole body sits in the source's buffer, reading only clones of it leaves the
        // response body readable for whoever consumes the response next.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
            GzipSource gzippedResponseBody = null;
            try {
                // The gzip source reads a clone so the buffered compressed bytes stay intact;
                // buffer then points at the decompressed copy.
                gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            } finally {
                if (gzippedResponseBody != null)
                    gzippedResponseBody.close();
            }
        }

        Charset charset = utf8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(utf8);
        }

        if (!isPlaintext(buffer)) {
            return "buffer !isPlaintext";
        }

        if (contentLength != 0) {
            return buffer.clone().readString(charset);
        }

        return "contentLength = 0";
    }

    /**
     * Checks at most 16 code points taken from the first 64 bytes; any ISO control character that
     * is not whitespace marks the data as binary. A multi-byte character cut off by the 64-byte
     * limit throws EOFException and also counts as not text, while an empty buffer counts as text.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Matching is on a lowercased prefix, so leading whitespace before the tag prevents a match.
     */
    public static boolean isHtml(String message) {
        message = message.toLowerCase();
        return message.startsWith("<html") ||
                message.startsWith("<!doctype html") ||
                message.startsWith("<script");
    }
}
