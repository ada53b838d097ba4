/*
 * Builds two server calls. queryConfig sends a GET to serverUrl + "config" with the device id,
 * session, package name and version as query parameters. reportEventObject sends a POST to
 * serverUrl + "report" whose JSON body wraps an event's values. Both pass the reply to the
 * caller's callback unchanged.
 */
package com.lorriria.hsjx.http;

import android.content.Context;

import com.lorriria.driverlibrary.util.FakePackageNameUtils;
import com.lorriria.hsjx.BuildConfig;
import com.lorriria.hsjx.MyApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The config request and the event reports.
 */
public class InitHttp {

    /** 请求初始化配置 */
    public static void queryConfig(Context context, String deviceId, String session, BaseHttp.RequestCallback callback) {
        // HttpUrl.get throws IllegalArgumentException if server_url + "config" is not a valid http
        // or https URL; addQueryParameter encodes each value.
        HttpUrl url = HttpUrl.get(BaseHttp.serverUrl(context) + "config").newBuilder()
                .addQueryParameter("deviceId", deviceId)
                .addQueryParameter("session", session)
                .addQueryParameter("packageName", FakePackageNameUtils.getFakePackageName())
                .addQueryParameter("version", BuildConfig.VERSION_NAME)
                .build();
        BaseHttp.get(url.toString(), callback);
    }

    /** 事件上报 */
    public static void reportEventObject(String event, String session, Map<String, Object> values,
                                         BaseHttp.RequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("session", session);
        body.put("packageName", FakePackageNameUtils.getFakePackageName());
        body.put("values", values);
        BaseHttp.postJson(BaseHttp.serverUrl(MyApplication.getContext()) + "report", body, callback);
    }
}
