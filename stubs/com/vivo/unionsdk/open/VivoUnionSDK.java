// Stand-in for vivo's union SDK (sign-in and billing), which no registry serves: no vivo account or payment is reached.
// login answers the registered account callback with a stand-in account, payments answer unpaid; only a test's
// own call (cancelNextLogin, setNextPayResult, addMissOrder) changes what they answer.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    /** What a payment answers unless a test set another result: not paid. */
    public static final int PAY_FAILED = -2;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;
    private static boolean cancelNextLogin;
    private static int nextPayResult = PAY_FAILED;
    private static final List<OrderResultInfo> missOrders = new ArrayList<>();
    private static final List<String> completedOrders = new ArrayList<>();

    public static void onPrivacyAgreed(Context context) {
        // the stand-in gathers nothing before or after the player's consent
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        if (cancelNextLogin) {
            cancelNextLogin = false;
            accountCallback.onVivoAccountLoginCancel();
        } else {
            String uid = "uid-" + activity.getPackageName().hashCode();
            accountCallback.onVivoAccountLogin("vivo_user", uid, "token-" + System.nanoTime());
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        int code = nextPayResult;
        nextPayResult = PAY_FAILED;
        String transNo = code == PAY_FAILED ? "" : "trans-" + payInfo.getCpOrderNo();
        callback.onVivoPayResult(code, new OrderResultInfo(payInfo.getCpOrderNo(), transNo, payInfo.getOrderAmount()));
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int accountIndex) {
        payV2(activity, payInfo, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String uid) {
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(new ArrayList<>(missOrders));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean validate) {
        completedOrders.addAll(transNos);
        missOrders.removeIf(order -> transNos.contains(order.getTransNo()));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("取消", (d, w) -> callback.onExitCancel())
                .show();
    }

    /** For a test: the next login is cancelled by the player. */
    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    /** For a test: the next payment answers this code (0 paid, -1 cancelled, -100 processing). */
    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /** For a test: an order left pending, handed over by the next queryMissOrderResult. */
    public static void addMissOrder(OrderResultInfo order) {
        missOrders.add(order);
    }

    public static List<String> getCompletedOrders() {
        return completedOrders;
    }
}
