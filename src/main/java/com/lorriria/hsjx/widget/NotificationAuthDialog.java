package com.lorriria.hsjx.widget;

import android.content.Context;
import android.view.View;

/**
 * Asks the player to allow notifications; its two buttons call the listeners set on it.
 */
public class NotificationAuthDialog extends CancellationDialog {

    public NotificationAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
        setTitle("开启通知");
        setMessage("开启通知权限，及时获取游戏活动和福利消息。");
        mConfirmBtn.setText("去开启");
        mCancelBtn.setText("暂不开启");
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmBtn.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }
}
