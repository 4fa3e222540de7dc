/*
 * Builds one HTTP call through chained setters, then runs it on a background thread pool via
 * executeAsync (GET) or executePost (POST), leaving the actual I/O to the shared HttpClient.
 * Before each call it may answer from a local cache keyed by URL plus body, and after a response
 * the ResultListener saves successful data back into that cache. The OkHttp callback comes from
 * the ApiConfig installed on HttpClient when there is one, otherwise from a default
 * ResponseHandler; both report to the ResponseCallback set here. The setters must run before
 * execute, because the pool runnable reads the fields when it starts.
 */
package app.http;

import android.text.TextUtils;

import app.base.response.CodedApiCallback;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.db.cache.CacheUtils;
import app.http.cookie.CookieStore;

import com.custom.http.ResponseBean;
import com.galrator.mydb.model.TCacheDto;

import lib.core.thread.ThreadPool;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Cookie;

/**
 * Fluent HTTP request builder. Holds URL, headers, tag, cache options, and
 * dispatches through the shared {@link HttpClient}.
 */
public class HttpRequest {

    public String url;
    public Map<String, String> headers = new HashMap<>();
    public ResponseCallback callback;
    public Type responseType;
    public boolean showToast;
    /**
     * On by default, but only the ApiConfig callback receives it; the default ResponseHandler is
     * given showToast alone.
     */
    public boolean showErrorToast = true;
    public String requestTag;
    public String body;
    public boolean cacheEnabled;
    /**
     * appendLocale, cookieEnabled and cacheMaxAge have no setters here, so they stay false and 0
     * unless assigned directly.
     */
    public boolean appendLocale;
    public boolean cookieEnabled;
    /**
     * Milliseconds, compared against the difference of two System.currentTimeMillis values in
     * loadFromCache.
     */
    public long cacheMaxAge;

    /**
     * Every request starts with an Accept-Language header taken from the app language; an
     * addHeaders entry with the same key replaces it.
     */
    public HttpRequest() {
        String language = ResourceUtils.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            headers.put("Accept-Language", language);
        }
    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    // ---- Setters ----

    public HttpRequest setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public HttpRequest setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    public HttpRequest setResponseType(Type responseType) {
        this.responseType = responseType;
        return this;
    }

    public HttpRequest setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest addHeaders(Map<String, Object> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                Object value = headers.get(key);
                // Values go through String.valueOf, so a null value is sent as the text "null" and
                // the header is kept.
                this.headers.put(key, String.valueOf(value));
            }
        }
        return this;
    }

    // ---- Cookie Handling ----

    /**
     * Loads and formats cookies for the given URL from the store.
     * Returns empty string if cookies are disabled or none found.
     */
    public final String loadCookies(String url) {
        if (!cookieEnabled) {
            return "";
        }

        List<Cookie> cookies = CookieStore.getInstance().getCookies(url);
        if (cookies == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Cookie cookie : cookies) {
            // Cookie.toString includes the cookie's attributes, such as path and expiry, so each
            // full cookie text is written, each followed by a semicolon.
            stringBuilder.append(cookie.toString()).append(";");
        }
        return stringBuilder.toString();
    }

    // ---- Cache Handling ----

    /**
     * Attempts to load a cached response. If a cache entry exists,
     * delivers it to the callback on the main thread.
     *
     * @return true only if an entry younger than cacheMaxAge was delivered
     *         (request should be skipped)
     */
    public final boolean loadFromCache() {
        // The cache is consulted when either flag is set; with neither, nothing is read and the
        // request runs.
        if (!cacheEnabled && cacheMaxAge <= 0) {
            return false;
        }

        String cacheKey = getCacheKey();
        TCacheDto dto = CacheUtils.findCacheEntry(cacheKey);

        if (dto == null || TextUtils.isEmpty(dto.json)) {
            return false;
        }

        // e.g. with cacheMaxAge 60000 and an entry saved 45000 ms ago, 45000 < 60000, so the entry
        // is delivered and the network call is skipped; at 70000 ms nothing is delivered and the
        // request runs.
        if (cacheMaxAge > 0) {
            long now = System.currentTimeMillis();
            if (now - dto.updateTime < cacheMaxAge) {
                deliverCache(callback, dto);
                return true;
            }
            return false;
        }

        // Without a max age the cached entry is shown and the request still runs
        deliverCache(callback, dto);
        return false;
    }

    public final void deliverCache(ResponseCallback callback, TCacheDto dto) {
        // Posted to the main handler because loadFromCache runs on a pool thread. A
        // CodedApiCallback gets the fixed code 10007 with the parsed data; any other callback gets
        // only the data through onSuccess.
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof CodedApiCallback) {
                    ((CodedApiCallback) callback).onResult(10007, CacheUtils.parseDto(dto, getResponseType(HttpRequest.this)));
                } else {
                    callback.onSuccess(CacheUtils.parseDto(dto, getResponseType(HttpRequest.this)));
                }
            }
        });
    }

    public final void cacheResponse(ResponseBean response) {
        // Saves only beans with code 10000, which ResponseHandler sets for a 2xx reply with a
        // non-HTML body, and only their result data, which is the text deliverCache parses back
        // later.
        if (response.getErrorCode() == 10000
                && (cacheEnabled || cacheMaxAge > 0)) {
            String cacheKey = getCacheKey();
            CacheUtils.saveCache(cacheKey, response.getResultData());
        }
    }

    // ---- Request Execution ----

    /**
     * Executes the POST request asynchronously on the thread pool.
     * First checks cache, then builds callback and dispatches.
     */
    public void executePost() {
        loadCookies(url);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The cache check runs on the pool thread, off the caller's thread; true means the
                // callback has already been given fresh cached data, so no request is sent.
                if (isCacheServed(HttpRequest.this)) {
                    return;
                }

                Callback httpCallback = buildCallback(HttpRequest.this);
                HttpClient.getInstance().post(url, body, httpCallback, requestTag,
                        getHeaders(HttpRequest.this));
            }
        });
    }

    /**
     * Executes the GET request asynchronously on the thread pool.
     */
    public void executeAsync() {
        loadCookies(url);
        // For GET the body is appended to the URL as is, so it must already be query text such as
        // "?page=2"; getCacheKey uses the same concatenation.
        final String fullUrl = url + (TextUtils.isEmpty(body) ? "" : body);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isCacheServed(HttpRequest.this)) {
                    return;
                }

                Callback httpCallback = buildCallback(HttpRequest.this);
                HttpClient.getInstance().get(fullUrl, httpCallback, requestTag, getHeaders(HttpRequest.this), null);
            }
        });
    }

    // ---- Static Accessors (Inner Class Helpers) ----

    public static boolean isCacheServed(HttpRequest request) {
        // These static helpers forward to instance members; the anonymous classes in this file
        // call them with HttpRequest.this.
        return request.loadFromCache();
    }

    public static Callback buildCallback(HttpRequest request) {
        return request.createCallback();
    }

    public static void handleResponse(HttpRequest request, ResponseBean responseBean) {
        request.cacheResponse(responseBean);
    }

    public static String getUrl(HttpRequest request) {
        return request.url;
    }

    public static String getBody(HttpRequest request) {
        return request.body;
    }

    public static String getRequestTag(HttpRequest request) {
        return request.requestTag;
    }

    public static Map<String, String> getHeaders(HttpRequest request) {
        return request.headers;
    }

    public static Type getResponseType(HttpRequest request) {
        return request.responseType;
    }

    // ---- Cache Key ----

    public String getCacheKey() {
        // e.g. url "/list", body "?page=2", locale "en" gives "/list?page=2_en"; the locale is not
        // added again when the key already contains it.
        String cacheKey = url + (TextUtils.isEmpty(body) ? "" : body);
        if (appendLocale && !cacheKey.contains(ResourceUtils.getLocale())) {
            cacheKey += "_" + ResourceUtils.getLocale();
        }
        return cacheKey;
    }

    // ---- Callback Creation ----

    /**
     * Creates the appropriate OkHttp Callback. If an {@link app.http.interceptor.ApiConfig}
     * is set, it creates the callback; otherwise a default
     * {@link ResponseHandler} is created.
     */
    public final Callback createCallback() {
        // Checked on every call, so installing an ApiConfig on HttpClient changes the callback
        // type for all later requests. Both branches pass a ResultListener that leads to
        // cacheResponse, so caching works either way.
        if (HttpClient.getInstance().getApiConfig() != null) {
            ResponseHandler.ResultListener resultListener = new ResponseHandler.ResultListener() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    handleResponse(HttpRequest.this, responseBean);
                }
            };
            return HttpClient.getInstance().getApiConfig().createCallback(requestTag, callback, responseType, resultListener, showToast, showErrorToast);
        } else {
            return new ResponseHandler(requestTag, callback, responseType, new ResponseHandler.ResultListener() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    handleResponse(HttpRequest.this, responseBean);
                }
            }, showToast);
        }
    }
}
