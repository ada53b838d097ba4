/*
 * Plain holder of a new version's text, update mode and APK address.
 */
package com.lorriria.hsjx.update;

/**
 * 新版本信息
 */
public class AppUpdateBean {
    public String versionInfo;
    /** 1 强制更新（不可取消）, 0 可取消 */
    public int isForceUpdate;
    public String apkUrl;
}
