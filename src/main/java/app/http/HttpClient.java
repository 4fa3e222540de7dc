/*
 * Holds one process-wide OkHttpClient and offers asynchronous GET, JSON POST and file download on
 * it. The constructor builds the client once with fixed timeouts, SSL settings, a cookie jar and
 * three application interceptors. HttpRequest reaches it through getInstance and passes an OkHttp
 * Callback, so results arrive on OkHttp's dispatcher threads, not the caller's. get and post build
 * the Request and both end in enqueue and enqueueWith; a GET with a progress listener runs on a
 * derived client that shares the base client's configuration. apiConfig and baseUrl are plain
 * shared fields set from outside, and post reads encryptor, which has no setter here.
 */
package app.http;

import android.text.TextUtils;

import app.base.util.ResourceUtils;
import app.net.callback.LoadCallback;
import app.http.cookie.CookieStore;
import app.http.interceptor.ApiConfig;
import app.http.interceptor.HttpLogger;
import app.http.interceptor.LoggingInterceptor;
import app.http.interceptor.ServerTimeInterceptor;
import app.http.interceptor.TextProcessor;
import app.http.interceptor.TokenInterceptor;
import app.net.progress.ProgressListener;
import app.net.progress.ProgressResponseBody;
import app.http.ssl.SslConfig;
import app.http.ssl.PlatformTrustManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Centralized OkHttp client with shared configuration, interceptors,
 * cookie jar, and SSL settings.
 */
public class HttpClient {
    /**
     * Content type for every POST body; the charset suffix declares the JSON text as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public ApiConfig apiConfig;
    public OkHttpClient client = null;
    public TextProcessor encryptor;
    public String baseUrl;
    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed client.
     */
    public static volatile HttpClient instance;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // OkHttp takes the trust manager together with the socket factory; both apply to every
        // call on this client and on clients derived from it with newBuilder.
        builder.sslSocketFactory(SslConfig.createSslSocketFactory(), new PlatformTrustManager());
        builder.hostnameVerifier(new SslConfig());
        // Application interceptors run in the order they are added, so the token interceptor sees
        // each request before the server-time and logging interceptors do.
        builder.addInterceptor(new TokenInterceptor());
        builder.addInterceptor(new ServerTimeInterceptor());
        builder.addInterceptor(new LoggingInterceptor());
        builder.cookieJar(CookieStore.getInstance());
        // In the local environment the client bypasses any system proxy and adds no body logger;
        // elsewhere a network interceptor logs full headers and bodies through HttpLogger.
        if (ResourceUtils.isLocalEnv()) {
            builder.proxy(Proxy.NO_PROXY);
        } else {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(interceptor);
        }
        // Built only once; per-call variations use newBuilder, so they share this client's
        // connection pool and dispatcher and leave it unchanged.
        this.client = builder.build();
    }

    /**
     * The first, unsynchronized check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each building a client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public ApiConfig getApiConfig() {
        return this.apiConfig;
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public TextProcessor getEncryptor() {
        return this.encryptor;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void get(String url, Callback callback, String tag, Map<String, String> headers, ProgressListener listener) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The tag is attached only when non-empty, so untagged requests carry no tag object.
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        Request request = requestBuilder.build();
        // With a listener, a one-off network interceptor on a derived client wraps the response
        // body in a ProgressResponseBody, so progress is reported as bytes are read; without one,
        // the shared client is used as is.
        if (listener != null) {
            enqueueWith(this.client.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response proceed = chain.proceed(chain.request());
                    return proceed.newBuilder().body(new ProgressResponseBody(proceed.body(), listener)).build();
                }
            }).build(), request, callback);
        } else {
            enqueue(request, callback);
        }
    }

    public void post(String url, String json, Callback callback, String tag, Map<String, String> headers) {
        // A null or empty body becomes "", so the encryptor and RequestBody.create always get a
        // non-null string.
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        // When an encryptor is set, its transformed text, not the caller's JSON, is what gets
        // sent.
        if (this.encryptor != null) {
            json = this.encryptor.preprocess(json);
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        Request request = requestBuilder.build();
        enqueue(request, callback);
    }

    /**
     * get and post both end here; the callback runs on an OkHttp background thread, so
     * implementations must post to the main thread themselves.
     */
    public final void enqueueWith(OkHttpClient okHttpClient, Request request, Callback callback) {
        okHttpClient.newCall(request).enqueue(callback);
    }

    public final void enqueue(Request request, Callback callback) {
        enqueueWith(this.client, request, callback);
    }

    /**
     * Streams the body to filePath in 2048-byte chunks on the OkHttp callback thread, calling
     * onProgress as data arrives, then onFinish, or onFailure on any error.
     */
    public void downloadFile(final String url, final String filePath, final LoadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                FileOutputStream out = null;
                try {
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();
                    // A non-2xx status becomes an exception before any file is created, so it
                    // takes the same onFailure path as an I/O error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(filePath);
                    out = new FileOutputStream(file);
                    long sum = 0;
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len == -1) {
                            break;
                        }
                        out.write(buf, 0, len);
                        sum += len;
                        // Progress is a percentage of contentLength: e.g. 4096 of 10240 bytes
                        // gives (int)(0.4 * 100) = 40. When the length is unknown, contentLength
                        // is -1 and onProgress is never called.
                        int progress = (int) (sum * 1.0f / total * 100.0f);
                        if (total > 0) {
                            callback.onProgress(progress);
                        }
                    }
                    out.flush();
                    callback.onFinish();
                } catch (Exception e) {
                    callback.onFailure();
                } finally {
                    // Both streams are closed whatever happened; close errors are ignored so they
                    // cannot follow the callback that has already run.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
