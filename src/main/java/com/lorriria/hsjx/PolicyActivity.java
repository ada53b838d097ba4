/*
 * Fetches the agreement text over HTTP and returns the player's choice as the activity result.
 * onCreate wires the two tabs to pager pages 0 and 1 and the two buttons to close, then starts the
 * request. BaseHttp calls back on a worker thread, so both outcomes are moved to the UI thread
 * before any view is touched. A body that parses becomes a map of paragraph lists, and PageAdapter
 * builds two pages from it.
 */
package com.lorriria.hsjx;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorriria.hsjx.http.BaseHttp;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用户协议与隐私政策: the agreement fetched from the "agreement_url" extra, in two pages (protocol, privacy).
 * Agree finishes with RESULT_OK, refuse with RESULT_CANCELED. With "show_agreebtn" given and other than 1
 * it only shows the text.
 */
public class PolicyActivity extends FragmentActivity {
    private ViewPager mPager;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        mPager = findViewById(R.id.policy_pager);
        mError = findViewById(R.id.policy_error);
        findViewById(R.id.policy_tab_protocol).setOnClickListener(v -> mPager.setCurrentItem(0));
        findViewById(R.id.policy_tab_privacy).setOnClickListener(v -> mPager.setCurrentItem(1));
        findViewById(R.id.policy_agree).setOnClickListener(v -> close(RESULT_OK));
        findViewById(R.id.policy_refuse).setOnClickListener(v -> close(RESULT_CANCELED));
        // A missing extra reads as 1, so a caller that sends nothing keeps the agree and refuse
        // buttons.
        if (getIntent().getIntExtra("show_agreebtn", 1) != 1) {
            findViewById(R.id.policy_buttons).setVisibility(View.GONE);
        }
        BaseHttp.get(getIntent().getStringExtra("agreement_url"), new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
                runOnUiThread(() -> showContent(msg));
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(() -> showError(msg));
            }
        });
    }

    private void showContent(String json) {
        // The reply can arrive after the player has left, so no adapter is set on a finishing or
        // destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            Map<String, ArrayList<String>> content = new Gson().fromJson(json,
                    new TypeToken<Map<String, ArrayList<String>>>() {}.getType());
            mPager.setAdapter(new PageAdapter(getSupportFragmentManager(), 2, content));
        } catch (RuntimeException e) {
            showError(e.getMessage());
        }
    }

    private void showError(String msg) {
        mError.setText("协议加载失败：" + msg);
        mError.setVisibility(View.VISIBLE);
    }

    private void close(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
