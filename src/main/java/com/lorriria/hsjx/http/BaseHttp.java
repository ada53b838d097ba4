/*
 * Sends GET and JSON POST requests and turns each reply into exactly one callback call. get and
 * postJson only build the Request; send enqueues it on NetRequest's shared client. That client
 * must already exist, since getClient returns the field NetRequest's constructor sets.
 */
package com.lorriria.hsjx.http;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.hsjx.R;
import com.lorriria.hsjx.receiver.NetRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's server. The callback runs on a worker thread: success with the body on HTTP 200,
 * fail with a message on a network error or any other status.
 */
public class BaseHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }

    /** The server's address, a setting (R.string.server_url) */
    public static String serverUrl(Context context) {
        return context.getString(R.string.server_url);
    }

    public static void get(String url, RequestCallback callback) {
        send(new Request.Builder().url(url).build(), callback);
    }

    public static void postJson(String url, Object body, RequestCallback callback) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(body))).build(), callback);
    }

    private static void send(Request request, final RequestCallback callback) {
        NetRequest.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail("网络异常，请检查网络后重试（" + e.getMessage() + "）");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, which frees its
                // connection; the body is read before that close.
                try (Response r = response) {
                    // Only exactly 200 counts as success; other 2xx codes such as 204 are reported
                    // as failures that carry their code.
                    if (r.code() == 200) {
                        callback.success(r.body().string());
                    } else {
                        callback.fail("服务器异常（" + r.code() + "），请稍后重试");
                    }
                }
            }
        });
    }
}
