// Stand-in for xUtils 2 (not served by any registry): only what the app calls.
package com.lidroid.xutils.http.client;

/**
 * Only POST here; xUtils also has GET, PUT, DELETE and others.
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
