/*
 * Keeps OkHttp cookies per root domain in a map persisted as JSON in preferences, and hands them
 * to OkHttp as its CookieJar. Cookies from each response are merged into that domain's list by
 * name, and the whole map is written back at once. Requests read the in-memory map, while
 * getCookies reloads it from storage first. A separate map of web cookies is loaded once at
 * construction. getToken looks for a "token" cookie under the base URL's root domain and falls
 * back to a stored preference value.
 */
package app.http.cookie;

import android.text.TextUtils;

import app.common.DomainUtils;
import app.common.JsonUtils;
import app.common.PrefsUtils;
import app.http.HttpClient;
import app.base.util.ResourceUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    /**
     * Keyed by root domain, or by the full host when no root domain is found; loadCookies replaces
     * the whole map.
     */
    public HashMap<String, List<Cookie>> cookies;
    public Map<String, String> webCookies;

    /**
     * volatile so the double-checked locking in getInstance hands out a fully constructed store.
     */
    public volatile static CookieStore instance = null;

    public static CookieStore getInstance() {
        if (instance == null) {
            synchronized (CookieStore.class) {
                if (instance == null) {
                    instance = new CookieStore();
                }
            }
        }
        return instance;
    }

    /**
     * Loading here makes cookies non-null before OkHttp calls either jar method.
     */
    public CookieStore() {
        loadCookies();
        loadWebCookies();
    }

    /**
     * Returns null when the base URL's domain has no cookie list; the stored preference is read
     * only when a list exists but holds no cookie named token.
     */
    public String getToken() {
        String baseUrl = HttpClient.getInstance().getBaseUrl();
        List<Cookie> list = cookies.get(DomainUtils.getRootDomain(baseUrl));

        if (list == null) {
            return null;
        }

        for (Cookie cookie : list) {
            if ("token".equals(cookie.name())) {
                return cookie.value();
            }
        }


        String token = null;
        if (TextUtils.isEmpty(token))
            token = PrefsUtils.getStoredString("fanmugua.net.token");
        return token;
    }


    public List<Cookie> getCookies(String urlString) {
        // Rereads the persisted map on every call; storeCookies saves after each update, so memory
        // and storage normally match.
        loadCookies();
        String rootDomain = DomainUtils.getRootDomain(urlString);
        return cookies.get(rootDomain);
    }

    public final HashMap<String, List<Cookie>> loadCookies() {
        String cookie = PrefsUtils.getString(ResourceUtils.getContext(), "cookieStoreKey");
        if (TextUtils.isEmpty(cookie)) {
            cookies = new HashMap<>();

        } else {
            Type type = new TypeToken<HashMap<String, List<Cookie>>>() {
            }.getType();
            cookies = JsonUtils.fromJson(cookie, type, CookieStore.class.getName());
            // A stored value that fails to parse leaves an empty map rather than null.
            if (cookies == null) {
                cookies = new HashMap<>();
            }
        }
        return cookies;
    }

    public final void loadWebCookies() {
        if (webCookies == null) {
            String cookie = PrefsUtils.getString(ResourceUtils.getContext(), "webCookies");
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            if (TextUtils.isEmpty(cookie)) {
                webCookies = new HashMap<>();
            } else {
                webCookies = JsonUtils.fromJson(cookie, type, CookieStore.class.getName());
            }
        }
    }

    public final void saveCookies() {
        Type type = new TypeToken<HashMap<String, List<Cookie>>>() {
        }.getType();
        String cookie = JsonUtils.toJson(cookies, type);
        PrefsUtils.putString(ResourceUtils.getContext(), "cookieStoreKey", cookie);
    }


    /**
     * Merges by cookie name, with stored cookies put first and incoming ones overwriting the same
     * names. Example: stored a=1,b=2 and incoming b=3,c=4 give a=1,b=3,c=4, in HashMap order. When
     * either list is null, the incoming list replaces the stored one, and every call saves the
     * whole map.
     */
    public final void storeCookies(HttpUrl httpUrl, List<Cookie> cookiesList) {
        String url = DomainUtils.getRootDomain(httpUrl.host());
        if (TextUtils.isEmpty(url)) {
            url = httpUrl.host();
        }
        if (cookies.containsKey(url)) {
            List<Cookie> saveCookies = cookies.get(url);

            if (saveCookies != null && cookiesList != null) {

                Map<String, Cookie> cookieMap = new HashMap<>();
                for (Cookie cookie : saveCookies) {
                    cookieMap.put(cookie.name(), cookie);
                }

                for (Cookie cookie : cookiesList) {
                    cookieMap.put(cookie.name(), cookie);
                }

                List<Cookie> cookieList = new ArrayList<>();
                cookieList.addAll(cookieMap.values());

                cookies.put(url, cookieList);
            } else {
                cookies.put(url, cookiesList);
            }
        } else {
            cookies.put(url, cookiesList);
        }

        saveCookies();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // Uses the same key derivation as storeCookies so saved and requested cookies line up, and
        // returns an empty list instead of null.
        String url = DomainUtils.getRootDomain(httpUrl.host());
        if (TextUtils.isEmpty(url)) {
            url = httpUrl.host();
        }
        List<Cookie> cookies = this.cookies.get(url);
        return cookies != null ? cookies : new ArrayList<>();
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        storeCookies(httpUrl, list);
    }
}
