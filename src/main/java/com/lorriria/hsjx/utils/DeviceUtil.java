/*
 * Static helpers that read device facts (brand, model, OS release, CPU ABI, total memory, screen
 * size, network type, time zone) and return them mostly as strings. getDeviceId keeps one
 * identifier in shared preferences and falls back through two CommonUtil sources when none is
 * stored. Apart from the PLATFORM constant, the class holds no state of its own.
 */
package com.lorriria.hsjx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.SPUtil;

import java.util.TimeZone;

public class DeviceUtil {

    public final static String PLATFORM = "Android";

    /**
     * 获取手机厂商信息
     *
     * @return
     */
    public static String getPhoneBrandModel() {
        // Joins brand and model with a hyphen, e.g. BRAND "abc" and MODEL "X1" give "abc-X1".
        return Build.BRAND + "-" + Build.MODEL;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取本机的设备ID，唯一标识
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Reads the stored id first; only when it is empty does it ask CommonUtil.getDeviceId, and
        // only if that is empty as well does it use CommonUtil.getMyUUID.
        String mDeviceId = SPUtil.getInstance(context).getString("deviceId");
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = CommonUtil.getDeviceId(context);
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = CommonUtil.getMyUUID();
            }
        }
        // Writes back on every call, even when the value came from storage, so later calls return
        // the same id.
        SPUtil.getInstance(context).putString("deviceId", mDeviceId);
        return mDeviceId;
    }

    /**
     * 获取操作系统的版本
     *
     * @return
     */
    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备CPU信息
     *
     * @return
     */
    public static String getDeviceCpu() {
        return Build.CPU_ABI;
    }

    /**
     * 获取手机总内存信息（MB）
     *
     * @param context
     * @return
     */
    public static String getDeviceRam(Context context) {
        // Floors the megabyte count and formats it as a string, e.g. totalMem of 4,294,967,296
        // bytes gives 4096.0 MB and so "4096".
        return "" + (int) Math.floor(getTotalMemory(context));
    }

    private static double getTotalMemory(Context context) {// 获取android总内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Divides the byte count by 1,048,576 (1024 * 1024) in floating point, so the fraction
        // survives until getDeviceRam floors it.
        return (double) mi.totalMem / (1024 * 1024);//将其转化为MB
    }


    /**
     * 设备的屏幕宽度
     *
     * @param context
     * @return
     */
    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备的屏幕高度
     *
     * @param context
     * @return
     */
    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取当前网络环境
     *
     * @param context
     * @return
     */
    public static String getDeviceNetworkType(Context context) {
        String type = null;
        // Maps NetWorkUtil's integer state to a label; 0 and any value outside 1 to 4 both give
        // "none".
        switch (NetWorkUtil.getNetworkState(context)) {
            case 0:
            default:
                type = "none";
                break;
            case 1:
                type = "wifi";
                break;
            case 2:
                type = "2g";
                break;
            case 3:
                type = "3g";
                break;
            case 4:
                type = "4g";
                break;
        }
        return type;
    }

    /**
     * 返回设备的时区
     *
     * @return
     */
    public static String getTimeZone() {
        // The raw offset in milliseconds, divided by 3,600,000 with integer division, gives whole
        // hours without daylight saving, e.g. +5:30 is 19,800,000 ms and yields "5", and -3:30
        // yields "-3".
        return String.valueOf((TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60)));
    }


}
