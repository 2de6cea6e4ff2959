// Stand-in for OkGo 3.x (not served): a persistent cookie store. Cookies are kept per host in the app's
// SharedPreferences file "okgo_cookie" (not SQLite, which Robolectric cannot run on every machine), replaced
// by host/name/domain/path, and dropped once expired.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {

    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    private static String key(HttpUrl url, Cookie cookie) {
        return url.host() + '|' + cookie.name() + '|' + cookie.domain() + '|' + cookie.path();
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key(url, cookie));
            } else {
                editor.putString(key(url, cookie), cookie.toString());
            }
        }
        editor.apply();
    }

    /** The unexpired cookies saved for the URL's host that match the URL. */
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor expired = prefs.edit();
        String prefix = url.host() + '|';
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                expired.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        expired.apply();
        return result;
    }
}
