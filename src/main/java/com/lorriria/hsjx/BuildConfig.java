package com.lorriria.hsjx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.xunle.zyzy.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tf_vivo";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1.0";
  public static final boolean DEBUG = false;
  public static final String JPUSH_CHANNEL = "xunle_zyzy_vivo";
}
