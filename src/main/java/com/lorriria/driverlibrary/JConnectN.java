/*
 * Connects the Egret game runtime to the host app. setExternalInterface registers a handler that
 * parses each game message on the UI thread into a ConnectionBean plus JSON data, and dispatch
 * routes it by name to the matching JConnectNCallback method. The public *Callback methods answer
 * through reply, which echoes the request's name and callbackId so the game can match the answer
 * to its call. getSdkDataSuc asks the app to start the engine from the fetched config while no
 * engine is registered. mCallback is used without a null check, so it must be set before the
 * config or any message arrives.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.LoadVideoBean;
import com.lorriria.driverlibrary.bean.MiniProgramBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PackNameBean;
import com.lorriria.driverlibrary.bean.PlayVideoBean;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.UrlBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.util.List;

/**
 * The bridge between the game and the app. The game's messages arrive through the engine's interface
 * "sendToNative" as JSON {"name": a JConnectNCallback method, "callbackId": .., "data": ..}; replies go to the
 * game through "sendToJS" as JSON {"name": the request's name, "callbackId": its id, "data": the values}.
 */
public class JConnectN {
    /**
     * Tag for the request failures and dropped replies logged here.
     */
    private static final String TAG = "JConnectN";
    /**
     * Name of the engine interface the game calls; setExternalInterface registers the handler
     * under it.
     */
    public static final String TO_NATIVE = "sendToNative";
    /**
     * Name of the game-side interface that reply calls with each answer.
     */
    public static final String TO_JS = "sendToJS";
    private final Activity mActivity;
    private final MainView mMainView;
    /**
     * Shared Gson that turns request data into beans and reply values into JSON trees.
     */
    private final Gson mGson = new Gson();
    private JConnectNCallback mCallback;
    /**
     * Stays null until setExternalInterface runs. While it is null, getSdkDataSuc may start the
     * engine and reply drops every answer.
     */
    private EgretNativeAndroid mNativeAndroid;
    /**
     * Hidden by the closeLoading request before the app's callback runs; it may stay null.
     */
    private View mLoadingView;
    /**
     * Gate for getSdkDataSuc: a config that arrives while this is false is ignored.
     */
    private boolean isInit;
    private boolean isHaveWriteExtPermisson;

    public JConnectN(Activity activity, MainView mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public void setJCNCallback(JConnectNCallback callback) {
        mCallback = callback;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        isHaveWriteExtPermisson = haveWriteExtPermisson;
    }

    /** 注册引擎接口: the game's messages are handled on the UI thread. */
    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        mNativeAndroid = nativeAndroid;
        // The handler only posts the message to the UI thread, so onMessage, dispatch and every
        // callback run there and may touch views such as mLoadingView directly.
        nativeAndroid.setExternalInterface(TO_NATIVE, message -> mActivity.runOnUiThread(() -> onMessage(message)));
    }

    /** 配置获取成功: once init is set, the engine is started with the config's url, once. */
    public void getSdkDataSuc(InitBean initBean) {
        // Returns early unless init was flagged, a config exists and no engine is registered yet,
        // so a config that arrives after setExternalInterface starts nothing.
        if (!isInit || initBean == null || mNativeAndroid != null) {
            return;
        }
        InitBean.DataBean data = initBean.getData();
        // The debug view shows only when data.debug equals 1. A missing data block hides it.
        mMainView.showDebug(data != null && data.debug == 1);
        // A missing data block passes a null engine config; the url comes from the top level of
        // the config either way.
        mCallback.initEngine(data == null ? null : data.nativeConfig, initBean.url);
    }

    /** 配置获取失败 */
    public void getSdkDataFail(String msg) {
        mMainView.showNetFailDialog(msg);
    }

    private void onMessage(String message) {
        ConnectionBean bean;
        JsonElement data;
        try {
            // Malformed text and JSON that is not an object throw RuntimeExceptions, which the
            // catch below turns into onJSError.
            JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
            JsonElement callbackId = msg.get("callbackId");
            // A missing "name" throws here and is reported as unreadable. A callbackId that is
            // absent or JSON null becomes null, and a numeric id becomes its text, for example 7
            // becomes "7".
            bean = new ConnectionBean(msg.get("name").getAsString(),
                    callbackId == null || callbackId.isJsonNull() ? null : callbackId.getAsString());
            // Absent data becomes JsonNull, so dispatch always receives a non-null element.
            data = msg.has("data") ? msg.get("data") : JsonNull.INSTANCE;
        } catch (RuntimeException e) {
            mCallback.onJSError("unreadable message: " + message);
            return;
        }
        try {
            // A name dispatch does not know goes to onError, not onJSError.
            if (!dispatch(bean, data)) {
                mCallback.onError("unknown request: " + bean.name);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "request " + bean.name + " failed", e);
            mCallback.onJSError("bad request " + bean.name + ": " + e);
        }
    }

    private boolean dispatch(ConnectionBean bean, JsonElement data) {
        // Data that is not an object is read as an empty object, so str and as return null for its
        // keys instead of throwing.
        JsonObject o = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        JConnectNCallback cb = mCallback;
        switch (bean.name) {
            case "init": cb.init(bean); break;
            case "onJSError": cb.onJSError(text(data)); break;
            case "onError": cb.onError(text(data)); break;
            case "login": cb.login(bean); break;
            case "accountLogin": cb.accountLogin(); break;
            case "loginSuc": cb.loginSuc(); break;
            case "loginFail": cb.loginFail(text(data)); break;
            case "pay":
                // orderAmount is required and must read as an int. Every other field is null when
                // missing, and non-string values arrive as their JSON text.
                cb.pay(bean, str(o, "appId"), str(o, "cpOrderNo"), str(o, "productName"), str(o, "productDesc"),
                        o.get("orderAmount").getAsInt(), str(o, "vivoSignature"), str(o, "extUid"),
                        str(o, "notifyUrl"), str(o, "roleId"), str(o, "extInfo"));
                break;
            // Gson reads channel as an Integer, which is null when the key is missing.
            case "share": cb.share(bean, as(o.get("channel"), Integer.class), str(o, "data")); break;
            case "doJsReady": cb.doJsReady(bean); break;
            case "runProgress":
                // progress is required, and total defaults to 100 when absent.
                int progress = o.get("progress").getAsInt();
                int total = o.has("total") ? o.get("total").getAsInt() : 100;
                // The percentage uses integer division: progress 30 of total 60 gives 50, and 1 of
                // 3 gives 33. When total is 0 or negative, progress is passed unscaled.
                mMainView.setLoadingProgress(total > 0 ? progress * 100 / total : progress, 0);
                // The callback gets the raw progress and total, not the percentage.
                cb.runProgress(progress, total, str(o, "url"), str(o, "message"));
                break;
            case "closeLoading":
                // Hides the loading view before the app hears of it; a missing view is skipped.
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                cb.closeLoading();
                break;
            case "reloadGame": cb.reloadGame(); break;
            case "exitGame": cb.exitGame(); break;
            case "requestSdk": cb.requestSdk(); break;
            case "showConversation": cb.showConversation(text(data)); break;
            case "sdk2Adjust": cb.sdk2Adjust(text(data)); break;
            case "certification": cb.certification(bean); break;
            case "accountCreate": cb.accountCreate(text(data)); break;
            case "roleCreate":
                // catId and level become Longs through Gson and are null when missing.
                cb.roleCreate(as(o.get("catId"), Long.class), str(o, "roleId"), str(o, "roleName"), as(o.get("level"), Long.class));
                break;
            case "roleLevelUp": cb.roleLevelUp(str(o, "roleId"), str(o, "roleName"), as(o.get("catId"), Long.class)); break;
            case "roleLogin":
                cb.roleLogin(as(o.get("catId"), Long.class), str(o, "roleId"), str(o, "roleName"),
                        as(o.get("level"), Long.class), str(o, "data"));
                break;
            // Bean requests convert the whole data element, so missing or null data gives a null
            // bean.
            case "loadVideo": cb.loadVideo(bean, as(data, LoadVideoBean.class)); break;
            case "playVideo": cb.playVideo(bean, as(data, PlayVideoBean.class)); break;
            case "playVideoErr": cb.playVideoErr(bean, as(o.get("code"), Integer.class), str(o, "msg")); break;
            case "costPay": cb.costPay(bean, o.get("orderStatus").getAsInt()); break;
            case "modoScore": cb.modoScore(bean); break;
            case "gotoBonbon": cb.gotoBonbon(bean, as(data, PackNameBean.class)); break;
            case "gotoBonbonWeb": cb.gotoBonbonWeb(bean, as(data, UrlBean.class)); break;
            case "gotoWebPage": cb.gotoWebPage(bean, as(data, UrlBean.class)); break;
            case "checkBonbonPackage": cb.checkBonbonPackage(bean, as(data, PackNameBean.class)); break;
            case "modoLoadGameVideo": cb.modoLoadGameVideo(bean, as(data, ModoPlayGameVideoBean.class)); break;
            case "modoPlayGameVideo": cb.modoPlayGameVideo(bean, as(data, ModoPlayGameVideoBean.class)); break;
            case "modoSaveImgToLocal": cb.modoSaveImgToLocal(bean, text(data)); break;
            case "modoQueryAuthStatus": cb.modoQueryAuthStatus(bean); break;
            case "modoShowNotifyAuth": cb.modoShowNotifyAuth(bean); break;
            case "modoDisposeAccount": cb.modoDisposeAccount(bean); break;
            case "modoCancellation": cb.modoCancellation(bean, as(data, CancellationProtectionBean.class)); break;
            case "modoQueryAppAgreement": cb.modoQueryAppAgreement(bean); break;
            case "modoShowAppAgreement": cb.modoShowAppAgreement(bean, as(data, ShowAppAgreementBean.class)); break;
            // Here the data element itself is read as the Integer.
            case "modoAgreeAppAgreement": cb.modoAgreeAppAgreement(bean, as(data, Integer.class)); break;
            case "jumpApplet": cb.jumpApplet(bean, as(data, MiniProgramBean.class)); break;
            // Returning false makes onMessage report the name through onError.
            default: return false;
        }
        return true;
    }

    /**
     * A missing key's null is mapped to JsonNull, so the result is null. A value of the wrong
     * shape throws JsonSyntaxException, which onMessage reports.
     */
    private <T> T as(JsonElement element, Class<T> type) {
        return mGson.fromJson(element == null ? JsonNull.INSTANCE : element, type);
    }

    /** A string value as it is, any other value as its JSON. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Missing keys yield null, through text.
     */
    private static String str(JsonObject o, String key) {
        return text(o.get(key));
    }

    /** Sends the game the reply to bean's request; keyValues are the data's names and values. */
    private void reply(ConnectionBean bean, Object... keyValues) {
        // keyValues alternate a String key and its value. An odd count or a non-String key throws.
        JsonObject data = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Gson converts each value into a tree, so a bean becomes a nested object of its
            // fields.
            data.add((String) keyValues[i], mGson.toJsonTree(keyValues[i + 1]));
        }
        JsonObject msg = new JsonObject();
        // A null bean sends a reply with a null name and a null callbackId.
        msg.addProperty("name", bean == null ? null : bean.name);
        msg.addProperty("callbackId", bean == null ? null : bean.callbackId);
        msg.add("data", data);
        String json = msg.toString();
        // Nothing is queued: an answer made before the engine is registered is lost.
        if (mNativeAndroid == null) {
            Log.e(TAG, "engine not started, reply dropped: " + json);
            return;
        }
        // The JSON string is built on the calling thread, then delivered on the UI thread whatever
        // thread replied.
        mActivity.runOnUiThread(() -> mNativeAndroid.callExternalInterface(TO_JS, json));
    }

    public void initCallback(ConnectionBean bean, String url) {
        // Answers init with the url under "url".
        reply(bean, "url", url);
    }

    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        // Sends the Userinfo bean's fields as the nested "userinfo" object.
        reply(bean, "userinfo", userinfo);
    }

    public void modoStatusCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void queryOrderCallback(ConnectionBean bean, String cpOrderNumber, String transNo, String productPrice) {
        // All three values are sent as strings under their own keys.
        reply(bean, "cpOrderNumber", cpOrderNumber, "transNo", transNo, "productPrice", productPrice);
    }

    public void doJsReadyCallback(ConnectionBean bean, String engineVersion, int platform, int sdkVersionCode,
                                  String appLan, String language, String buildVersion, List<String> sdkApiList,
                                  ModoEquipmentInfoBean equipmentInfo, String simCountry, String networkCountry) {
        // equipmentInfo is sent as an object of its fields, and sdkApiList as a JSON array.
        reply(bean, "engineVersion", engineVersion, "platform", platform, "sdkVersionCode", sdkVersionCode,
                "appLan", appLan, "language", language, "buildVersion", buildVersion, "sdkApiList", sdkApiList,
                "equipmentInfo", equipmentInfo, "simCountry", simCountry, "networkCountry", networkCountry);
    }

    public void playVideoCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoPlayVideoFailCallback(ConnectionBean bean, String status, String code, String msg) {
        // Carries status together with the failure's code and msg.
        reply(bean, "status", status, "code", code, "msg", msg);
    }

    public void modoScoreCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoLoadGameVideoCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoPlayGameVideoCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void savePhoteCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoQueryAuthStatusCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoShowNotifyAuthCallback(ConnectionBean bean, String status) {
        reply(bean, "status", status);
    }

    public void modoQueryCallback(ConnectionBean bean, String status, String agreeText) {
        // Adds the agreement text next to status.
        reply(bean, "status", status, "agreeText", agreeText);
    }

    /**
     * What the game asks of the app.
     */
    public interface JConnectNCallback {
        /**
         * Receives the bean so the app can answer with initCallback.
         */
        void init(ConnectionBean connectionBean);

        /**
         * Also receives messages that fail to parse and exceptions thrown while dispatching.
         */
        void onJSError(String errorInfo);

        /**
         * Also receives names that dispatch does not recognise.
         */
        void onError(String errorInfo);

        void login(ConnectionBean connectionBean);

        void accountLogin();

        void loginSuc();

        void loginFail(String data);

        void pay(ConnectionBean connectionBean, String appId, String cpOrderNo, String productName, String productDesc,
                 int orderAmount, String vivoSignature, String extUid, String notifyUrl, String roleId, String extInfo);

        void share(ConnectionBean connectionBean, Integer channel, String data);

        void doJsReady(ConnectionBean connectionBean);

        /**
         * Called after the loading bar has been set to the computed percentage.
         */
        void runProgress(int progress, int total, String url, String message);

        /**
         * Called after mLoadingView, if set, is hidden.
         */
        void closeLoading();

        void reloadGame();

        void exitGame();

        void requestSdk();

        /**
         * Not called by dispatch: getSdkDataSuc triggers it, with a null config when the data
         * block is missing.
         */
        void initEngine(NativeConfigBean data, String url);

        void showConversation(String data);

        void sdk2Adjust(String data);

        void certification(ConnectionBean connectionBean);

        void accountCreate(String data);

        void roleCreate(Long catId, String roleId, String roleName, Long level);

        void roleLevelUp(String roleId, String roleName, Long catId);

        void roleLogin(Long catId, String roleId, String roleName, Long level, String data);

        void loadVideo(ConnectionBean connectionBean, LoadVideoBean data);

        void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean);

        void playVideoErr(ConnectionBean connectionBean, Integer code, String msg);

        void costPay(ConnectionBean connectionBean, int orderStatus);

        void modoScore(ConnectionBean connectionBean);

        void gotoBonbon(ConnectionBean connectionBean, PackNameBean bean);

        void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean bean);

        void gotoWebPage(ConnectionBean connectionBean, UrlBean bean);

        void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean bean);

        void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean data);

        void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean data);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String data);

        void modoQueryAuthStatus(ConnectionBean connectionBean);

        void modoShowNotifyAuth(ConnectionBean connectionBean);

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean bean);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean bean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer data);

        void jumpApplet(ConnectionBean connectionBean, MiniProgramBean bean);
    }
}
