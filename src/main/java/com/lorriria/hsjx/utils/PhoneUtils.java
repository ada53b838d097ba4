/*
 * Reads the ISO country codes of the SIM and of the registered network from TelephonyManager, with
 * an empty string when the service is unavailable.
 */
package com.lorriria.hsjx.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /** SIM卡所在国家的代号, "" without a SIM */
    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The code is a lowercase two-letter country code, such as "cn".
        return tm == null ? "" : tm.getSimCountryIso();
    }

    /** 网络所在国家的代号, "" without a network */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }
}
