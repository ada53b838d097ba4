/*
 * Sets up the application at process start. It stores the application context for static access
 * and picks a directory for preloaded resources. It initializes the union SDK once the policy is
 * accepted, and registers a handler that reports missed orders as complete. It also uses
 * reflection to mark the hidden-API warning as already shown.
 */
package com.lorriria.hsjx;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.hsjx.receiver.NetRequest;
import com.lorriria.hsjx.utils.VivoUnionHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;

import dalvik.system.ZipPathValidator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getContext and the calls below can use it.
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            // From Android 14 on, removes the platform's zip entry name validation callback, so
            // zip reads in this process are not checked by it.
            ZipPathValidator.clearCallback();
        }
        //请求数据
        new NetRequest();
        // 设置预置资源路径
        if (getExternalCacheDir() != null) {
            // Prefers a folder in the external cache; that path ends with a slash, while the
            // private-directory fallback does not.
            PreloadUtil.setPreloadPath(getExternalCacheDir().getPath() + "/zyzy_gn/");
        } else {
            PreloadUtil.setPreloadPath(getDir("zyzy_gn", MODE_PRIVATE).getPath());
        }
        LogUtil.isShowLog(true);
        // The SDK is initialized only after policy agreement, while the missed-order handler below
        // is registered either way.
        if (VivoUnionHelper.isAgreedPolicy(this)) {
            VivoUnionHelper.initSdk(this);
        }
        VivoUnionHelper.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
            @Override
            public void process(List orderResultInfos) {
                // 漏单处理
                checkOrder(orderResultInfos);
            }
        });
        //第一次启动
        FirstStartUtil.setFirstStart(this);
        closeAndroidPDialog();
    }

    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        // A null or empty list does nothing; otherwise the transaction number of every entry is
        // reported as complete.
        if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
            // 成功订单列表
            List<String> successList = new ArrayList();
            for (int i = 0; i < orderResultInfos.size(); i++) {
                // 将成功订单加入成功列表
                successList.add(orderResultInfos.get(i).getTransNo());
            }
            VivoUnionHelper.reportOrderComplete(successList);
        }
    }
    private void sendProp(OrderResultInfo orderResultInfo) {
        String cpOrderNumber = orderResultInfo.getCpOrderNumber();
        String orderNumber = orderResultInfo.getTransNo();
        String productPrice = orderResultInfo.getProductPrice();
        SPUtil.getInstance(context).putString("cpOrderNumber", cpOrderNumber);
        SPUtil.getInstance(context).putString("transNo", orderNumber);
        SPUtil.getInstance(context).putString("productPrice", productPrice);
    }
    public static Context getContext(){
        return context;
    }

    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets mHiddenApiWarningShown on the current ActivityThread so the warning counts as
            // already shown; each try block fails on its own and only prints.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
