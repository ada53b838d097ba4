/*
 * Static wrappers that pass calls straight to VivoUnionSDK for privacy consent, login, payment,
 * role reporting and missed-order handling, plus a stored consent flag. The flag lives in shared
 * preferences under AGREED_POLICY_VIVO and is read and written through isAgreedPolicy and
 * setAgreedPolicy, while initSdk separately tells the SDK that consent was given. The three
 * reportOrderComplete overloads all end in the form that takes a list and a flag; the two
 * convenience forms drop null or empty input before it reaches the SDK.
 */
package com.lorriria.hsjx.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorriria.driverlibrary.util.SPUtil;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionHelper {

    private static final String TAG = "VivoUnionHelper";

    /**
     * 同意过vivo的 隐私协议
     */
    public static final String AGREED_POLICY_VIVO = "key_vivo_agreed_policy";

    /**
     * Only informs the SDK of consent and does not store the flag; callers use setAgreedPolicy for
     * that.
     */
    public static void initSdk(Context application) {
        VivoUnionSDK.onPrivacyAgreed(application);
    }

    /**
     * 对丢单发货重试功能进行查询
     *
     * @param serialNumber 受理单号，请确保传入商户唯一受理单号
     */
    public static void queryMissOrderResult(String serialNumber) {
        VivoUnionSDK.queryMissOrderResult(serialNumber);
    }

    /**
     * 上报角色信息
     *
     * @param roleInfo 角色信息。
     */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    /**
     * 注册丢单重试监听器。
     *
     * @param activity 上下文
     * @param listener 丢单重试监听器。
     */
    public static void registerMissOrderEventHandler(Context activity, MissOrderEventHandler listener) {
        VivoUnionSDK.registerMissOrderEventHandler(activity, listener);
    }

    /**
     * 跳过双签接口
     */
    public static void payNowV2(Activity activity, VivoPayInfo payInfo,
                                VivoPayCallback listener, int accountIndex) {
        // Same as payV2, with an extra accountIndex passed through to the SDK.
        VivoUnionSDK.payNowV2(activity, payInfo, listener, accountIndex);
    }

    /**
     * 发起支付
     *
     * @param activity 当前展示界面。
     * @param payInfo  支付信息。必要参数请参考VivoPayInfo封装自行拼接
     * @param listener 支付结果监听器。
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback listener) {
        VivoUnionSDK.payV2(activity, payInfo, listener);
    }

    /**
     * 登录
     *
     * @param activity 上下文
     */
    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    /**
     * 订单完成，将vivo服务器通知的订单号，交付给服务器验证
     *
     * @param order 服务器通知的用户订单号
     */
    public static void reportOrderComplete(List<String> order) {
        // Null or empty lists are ignored; otherwise validation is turned on.
        if (order == null || order.isEmpty()) {
            return;
        }
        reportOrderComplete(order, true);
    }

    /**
     * 订单完成，将vivo服务器通知的订单号，交付给服务器验证
     *
     * @param order    服务器通知的用户订单号
     * @param validate 是否校验订单数据
     */
    public static void reportOrderComplete(String order, boolean validate) {
        // Null or empty order strings are ignored; a single order is wrapped in a one-element
        // list.
        if (TextUtils.isEmpty(order)) {
            return;
        }
        List<String> orders = new ArrayList<>();
        orders.add(order);
        reportOrderComplete(orders, validate);
    }

    /**
     * 订单完成，将vivo服务器通知的订单号，交付给服务器验证
     *
     * @param orders   服务器通知的用户订单号
     * @param validate 是否校验订单数据
     */
    public static void reportOrderComplete(List<String> orders, boolean validate) {
        // Unlike the other two overloads, this one does no null or empty check and hands its input
        // to the SDK as given.
        VivoUnionSDK.reportOrderComplete(orders, validate);
    }

    public static boolean isAgreedPolicy(Context context) {
        // Reads the flag that setAgreedPolicy stores under the same key.
        return SPUtil.getInstance(context).getBoolean(AGREED_POLICY_VIVO);
    }

    public static void setAgreedPolicy(Context context, boolean isAgreed) {
        SPUtil.getInstance(context).putBoolean(AGREED_POLICY_VIVO, isAgreed);
    }
}
