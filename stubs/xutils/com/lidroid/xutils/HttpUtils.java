// Stand-in for xUtils 2 (not served by any registry): only what the app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Sends form requests with HttpURLConnection on a background thread; answers come on the main thread. */
public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PreferencesCookieStore cookieStore;
    private String responseTextCharset = "UTF-8";
    private int timeout = 15000;

    public void configCookieStore(PreferencesCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public void configResponseTextCharset(String charset) {
        responseTextCharset = charset;
    }

    /** xUtils caches only GET answers; this stand-in sends POST alone, so nothing is cached. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("unchecked")
                    final T result = (T) request(method, url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final HttpException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.getBodyParams().entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (cookieStore != null) {
                StringBuilder cookies = new StringBuilder();
                for (HttpCookie cookie : cookieStore.getCookies()) {
                    cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
                }
                connection.setRequestProperty("Cookie", cookies.toString());
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookieStore != null && setCookies != null) {
                for (String setCookie : setCookies) {
                    for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
                        cookieStore.addCookie(cookie);
                    }
                }
            }
            if (status >= 300) {
                throw new HttpException(status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString(responseTextCharset);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}
