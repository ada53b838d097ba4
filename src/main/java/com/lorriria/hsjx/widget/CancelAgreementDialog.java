/*
 * Reuses CancellationDialog's layout and buttons. It inserts a WebView half the screen tall into
 * the dialog root and relabels the two buttons. setAgreementListener routes both clicks to one
 * listener object.
 */
package com.lorriria.hsjx.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorriria.hsjx.R;

/**
 * The account-deletion agreement (a web page) with cancel and confirm buttons.
 */
public class CancelAgreementDialog extends CancellationDialog {

    public interface AgreementListener {
        void onAgreementCancel(android.view.View v);

        void onAgreementcConfirm(android.view.View v);
    }

    public CancelAgreementDialog(Context context, String url) {
        super(context);
        setTitle("账号注销协议");
        WebView webView = new WebView(context);
        ViewGroup root = findViewById(R.id.dialog_root);
        // Index 2 puts the page after the root's first two children, so the root must already hold
        // two or addView throws; the height is half the screen, e.g. 960 px on a 1920 px display.
        root.addView(webView, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));
        if (url != null) {
            webView.loadUrl(url);
        }
        mCancelBtn.setText("取消");
        mConfirmBtn.setText("同意并继续");
    }

    public void setAgreementListener(AgreementListener listener) {
        mCancelBtn.setOnClickListener(listener::onAgreementCancel);
        mConfirmBtn.setOnClickListener(listener::onAgreementcConfirm);
    }
}
