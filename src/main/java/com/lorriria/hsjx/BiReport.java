/*
 * Sends two named analytics events, app_agreement and app_authorization, through InitHttp with a
 * session string and a map of extra fields. One shared instance is created on first request. Each
 * report builds its map through initReport, which also loads the device id once the stored
 * user-agreement flag is set. Failures are only logged, and neither report method throws.
 */
package com.lorriria.hsjx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.hsjx.http.BaseHttp;
import com.lorriria.hsjx.http.InitHttp;

import java.util.HashMap;
import java.util.Map;

public class BiReport {
    private String mGameId;
    private String mClId;
    private String mDeviceId;
    public static BiReport instance;
    private String mSession0;
    private boolean canReport = true;
    private boolean isCommonReport = false; //是否公共上报

    public BiReport(String session0, String gameId, String clientId, String deviceid) {
        mSession0 = session0;
        mGameId = gameId;
        mClId = clientId;
        mDeviceId = deviceid;
    }

    public static BiReport getInstance(String session0, String gameId, String clientId, String deviceid) {
        // Only the first call creates the instance; later arguments are ignored, so the session
        // and ids stay those given first.
        if (instance == null) {
            synchronized (BiReport.class) {
                instance = new BiReport(session0, gameId, clientId, deviceid);
            }
        }
        return instance;
    }

    public Map<String, Object> initReport(Context context) {
        Map<String, Object> value = new HashMap<>();
        // The device id is loaded only once the stored agreement flag is true; until then
        // mDeviceId keeps the constructor value.
        Boolean result = SPUtil.getInstance(context).getBoolean("userAgreementResult",false);
        if (result) {
            mDeviceId = getDeviceId(context);
        }
        // The map starts empty, and callers add the event fields.
        return value;
    }

    /**
     * App启动自定义埋点
     */
    public void AppAgreementReport(Context context, boolean is_first_happen, String step) {
        try {
            Map<String, Object> value = initReport(context);
            // _step and the flag go into the map, which is passed to InitHttp with the event name
            // and session; both callbacks only log.
            value.put("_step", step);
            value.put("is_first_happen", is_first_happen);
            InitHttp.reportEventObject("app_agreement", mSession0, value, new BaseHttp.RequestCallback() {
                @Override
                public void success(String msg) {
                    Log.e("report", "key ->" + "app_agreement" + "success,msg ->" + msg + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String msg) {
                    Log.e("report", "key ->" + "app_agreement" + "fail,msg ->" + msg + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so a failed report
            // never reaches the caller.
            e.printStackTrace();
        }

    }

    /**
     * App启动自定义埋点
     */
    public void AppAuthorizationReport(Context context, String step) {
        try {
            Map<String, Object> value = initReport(context);
            value.put("_step", step);
            // Adds the first-start value kept by FirstStartUtil, which MyApplication.onCreate
            // updates.
            value.put("is_first_start", FirstStartUtil.getFirstStart(context));
            InitHttp.reportEventObject("app_authorization", mSession0, value, new BaseHttp.RequestCallback() {
                @Override
                public void success(String msg) {
                    Log.e("report", "key ->" + "app_authorization" + "success,msg ->" + msg + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String msg) {
                    Log.e("report", "key ->" + "app_authorization" + "fail,msg ->" + msg + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设备号
    private String getDeviceId(Context context) {
        // Lookup order: the stored value, then CommonUtil.getDeviceId, then a UUID from getMyUUID.
        String deviceId = SPUtil.getInstance(context).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getMyUUID();
            }
        }
        // The result is written back each time, so a generated UUID is reused by later calls
        // rather than replaced.
        SPUtil.getInstance(context).putString("deviceId",deviceId );
        return deviceId;
    }
}
