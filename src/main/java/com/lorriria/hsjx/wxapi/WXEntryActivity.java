/*
 * Starts a WeChat mini program and passes WeChat's reply to the caller. miniProgram creates and
 * registers the shared api, stores the callback in a static field and sends the request. WeChat
 * later opens this activity; onCreate or onNewIntent hands the intent to api.handleIntent, which
 * calls onReq or onResp. onResp takes and clears the stored callback, so each reply reaches at
 * most one callback.
 */
package com.lorriria.hsjx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.driverlibrary.bean.MiniProgramBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Launches WeChat mini programs, and is the WeChat SDK's callback activity: WeChat's answer goes to the
 * callback of the last launch.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static because the launcher method and the instance WeChat opens share it; while it is null,
     * handle finishes at once.
     */
    private static IWXAPI api;
    private static WechatCallback pendingCallback;

    public static void miniProgram(Activity activity, MiniProgramBean bean, WechatCallback callback) {
        if (bean == null || bean.appId == null || bean.userName == null) {
            callback.failed("小程序参数错误");
            return;
        }
        api = WXAPIFactory.createWXAPI(activity, bean.appId, true);
        api.registerApp(bean.appId);
        if (!api.isWXAppInstalled()) {
            callback.failed("您还未安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = bean.userName;
        req.path = bean.path;
        req.miniprogramType = bean.miniprogramType;
        // Stored before sending and cleared again if sendReq refuses, so the caller hears of that
        // failure exactly once; a newer launch replaces a pending older callback.
        pendingCallback = callback;
        if (!api.sendReq(req)) {
            pendingCallback = null;
            callback.failed("打开小程序失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WechatCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.success();
            } else {
                callback.failed(baseResp.errStr);
            }
        }
        finish();
    }
}
