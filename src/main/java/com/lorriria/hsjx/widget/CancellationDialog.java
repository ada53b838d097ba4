/*
 * A non-cancelable dialog whose four views are looked up once, in the constructor, from
 * dialog_cancellation; subclasses change the protected buttons directly. Each setter returns this
 * so calls chain, e.g. new CancellationDialog(ctx).setTitle(t).setMessage(m).show().
 */
package com.lorriria.hsjx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.hsjx.R;

/**
 * A notice with a title, a message and a cancel and a confirm button, set through chained setters.
 */
public class CancellationDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    protected final Button mCancelBtn;
    protected final Button mConfirmBtn;

    public CancellationDialog(Context context) {
        // Uses the publicDialogStyle theme; subclasses can pass another through the protected
        // constructor.
        this(context, R.style.publicDialogStyle);
    }

    protected CancellationDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_cancellation);
        // Back presses and outside taps do not close it, and the dialog adds no dismiss of its
        // own, so a button listener has to call dismiss.
        setCancelable(false);
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mCancelBtn = findViewById(R.id.dialog_cancel);
        mConfirmBtn = findViewById(R.id.dialog_confirm);
    }

    public CancellationDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public CancellationDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also frees the button's space, leaving cancel alone in the row.
     */
    public CancellationDialog setConfirmBtnGone() {
        mConfirmBtn.setVisibility(View.GONE);
        return this;
    }
}
