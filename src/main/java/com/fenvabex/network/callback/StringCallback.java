/*
 * HttpUtils.post calls onSuccess with the body of a 200 answer, and onFailure with the IOException
 * or RuntimeException of any other outcome.
 */
package com.fenvabex.network.callback;

/**
 * Answers of an HTTP request, delivered on the main thread.
 */
public interface StringCallback {
    void onSuccess(String result);

    void onFailure(Throwable t);
}
