/*
 * Result of HttpRequestBuilder.execute: exactly one of these is posted per request, always to the
 * main thread.
 */
package com.lordarex.sdk.http;

public interface HttpCallback {

    void onFailed(Throwable throwable);

    void onSucceed(String response);
}
