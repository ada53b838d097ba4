/*
 * Wraps AlertDialog.Builder in a chained API. builder() must come first, because every setter and
 * show use mBuilder, which is null until then. Each builder() call starts a fresh dialog.
 */
package com.lorriria.driverlibrary.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Builder-style alert: new MyAlertDialog(activity).builder().setTitle(..).setMsg(..).show().
 */
public class MyAlertDialog {
    private final Activity mActivity;
    private AlertDialog.Builder mBuilder;

    public MyAlertDialog(Activity activity) {
        mActivity = activity;
    }

    public MyAlertDialog builder() {
        mBuilder = new AlertDialog.Builder(mActivity);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // Adapts the dialog's click into a View.OnClickListener call with the clicked button's
        // view. listener must not be null.
        mBuilder.setNegativeButton(text, (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
        return this;
    }

    public void show() {
        // Creates the dialog from the settings so far and shows it.
        mBuilder.show();
    }
}
