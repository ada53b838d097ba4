package com.lorriria.hsjx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.hsjx.utils.CheckPag;

/**
 * 评分: sends the player to this app's page in the vivo app store, then finishes.
 */
public class ScoreActivity extends Activity {
    private static final String MARKET_PACKAGE = "com.bbk.appstore";

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckPag.openMarket(this, MARKET_PACKAGE, getPackageName())) {
            ToastUtil.showMsg(this, "未能打开应用商店");
        }
        finish();
    }
}
