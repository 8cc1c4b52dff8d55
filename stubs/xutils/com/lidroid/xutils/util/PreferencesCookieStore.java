// Stand-in for xUtils 2 (not served by any registry): only what the app calls.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps the server's cookies, by name, in SharedPreferences. */
public class PreferencesCookieStore {

    private final SharedPreferences cookiePrefs;

    public PreferencesCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void addCookie(HttpCookie cookie) {
        // Keeps only name and value, keyed by name; xUtils stores the whole cookie, with domain
        // and expiry.
        cookiePrefs.edit().putString(cookie.getName(), cookie.getValue()).apply();
    }

    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            cookies.add(new HttpCookie(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return cookies;
    }
}
