/*
 * Holds two public constant identifiers, CP_ID and APP_ID, for use elsewhere.
 */
package com.lorriria.hsjx.utils;

public class Config {

    /**
     * 复制以下参数，填入您在融合SDK后台对应游戏的参数
     */
    public static final String CP_ID = "YOUR_CP_ID";
    public static final String APP_ID = "YOUR_APP_ID";
}
