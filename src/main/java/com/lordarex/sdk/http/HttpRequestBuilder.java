/*
 * Sends one form-encoded POST per builder on a new thread, then hands back the whole response
 * body, or the exception, on the main thread. getInstance returns a fresh builder, so url and
 * params must be set on it before execute.
 */
package com.lordarex.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpRequestBuilder {

    private String url;
    private Map<String, String> params;

    public static HttpRequestBuilder getInstance() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void execute(HttpCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // Only values are URL-encoded, and each pair ends in &: phone=138 00 gives
                // phone=138+00&. A null value throws and reaches onFailed.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                }
                URLConnection connection = new URL(url).openConnection();
                // Turning on output makes the HTTP connection send a POST.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // The \A delimiter reads the whole stream as one token. An empty body throws
                // NoSuchElementException and goes to onFailed, as does an HTTP error status, which
                // throws on getInputStream.
                String response = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                main.post(() -> callback.onSucceed(response));
            } catch (Exception e) {
                main.post(() -> callback.onFailed(e));
            }
        }).start();
    }
}
