/*
 * Shows the debug console. open starts this activity with an int type extra, and onCreate fills a
 * selectable, scrollable text view with ConsoleLogUtil's kept lines, one per row.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;

/**
 * 调试控制台: the lines ConsoleLogUtil kept.
 */
public class ConsoleActivity extends Activity {
    private static final String EXTRA_TYPE = "type";

    public static void open(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ConsoleActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView logs = new TextView(this);
        logs.setTextIsSelectable(true);
        // The lines are copied once at creation, so lines logged later appear only after the
        // console is opened again.
        logs.setText(TextUtils.join("\n", ConsoleLogUtil.getLines()));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logs);
        setContentView(scrollView);
    }
}
