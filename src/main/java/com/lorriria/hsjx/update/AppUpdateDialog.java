/*
 * Shows an update dialog that the user cannot cancel by back press or outside touch, downloads the
 * APK with RxDownload while mirroring progress in the dialog and a status-bar notification, and
 * then hands the file to the system installer. onCreate sizes the window, sets up the
 * notification, binds the views and asks for storage permission. The update button checks
 * permission again and calls startDownload. The download stream stores its subscription in
 * disposable, updates mProgressBar and tvProgress, and on completion calls installAPK with the
 * file at savePath. The close icon stops the stream, clears the notification, calls
 * DissmissCallback and dismisses. The context passed in must be a CheckPermissionsActivity, since
 * it is cast to that type and to Activity.
 */
package com.lorriria.hsjx.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.hsjx.CheckPermissionsActivity;
import com.lorriria.hsjx.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

public class AppUpdateDialog extends Dialog {

    private String TAG = "AppUpdateDialog";

    private AppUpdateBean mUpdateBean; // 新版本信息
    private Context mContext;
    private RxDownload rxDownload;
    /**
     * Subscription of the running download, set in onSubscribe and disposed on close or on
     * completion; it stays null until startDownload has subscribed.
     */
    private Disposable disposable;
    private DissmissCallback mDissmissCallback;

    private LinearLayout llDownloadPro;
    TextView tvProgress;
    ProgressBar mProgressBar;
    private Button sbtn_update;


    /**
     * Computed once when the class loads; startDownload deletes any file here before downloading,
     * and onComplete passes this same path to installAPK.
     */
    private static final String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "hsjx.apk";

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * One id is reused for every post and cancel, so each progress update replaces the same
     * notification instead of adding a new one.
     */
    private static final int NOTIFY_ID = 0;
    private static final String CHANNEL_ID = "download";

    public AppUpdateDialog(Context context, AppUpdateBean appUpdateBean, DissmissCallback dissmissCallback) {
        super(context, R.style.publicDialogStyle);
        mUpdateBean = appUpdateBean;
        mContext = context;
        mDissmissCallback = dissmissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The dialog takes four fifths of the screen width, e.g. a screen 1080 px wide gives 1080
        // * 4 / 5 = 864 px; the height wraps the content.
        int deviceWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int width = deviceWidth * 4 / 5;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.verticalMargin = 0.0f;
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white);

        rxDownload = RxDownload.getInstance(mContext);
        // setUpNotification must run before any click, because both the close handler and
        // startDownload use mNotificationManager and mBuilder.
        setUpNotification();
        initView();
        requestPremission();
    }

    /**
     * 初始化view
     */
    private void initView() {
        llDownloadPro = findViewById(R.id.ll_download_pro);
        tvProgress = findViewById(R.id.tv_update_progress);
        mProgressBar = findViewById(R.id.pb_download);
        sbtn_update = findViewById(R.id.sbtn_update);
        ImageView ivCancel = findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(mOnClickListener);
        findViewById(R.id.sbtn_update).setOnClickListener(mOnClickListener);

        // 新版本信息
        TextView tvUpateInfo = findViewById(R.id.tv_update_content);
        tvUpateInfo.setText(mUpdateBean.versionInfo);
        // Any value other than 1 leaves the close icon visible; with the icon hidden and
        // setCancelable(false) set above, the dialog has no close control.
        if (1 == mUpdateBean.isForceUpdate) {    //1-强制更新（不可取消）0-非强制更新（可取消）
            ivCancel.setVisibility(View.GONE);
        } else {
            ivCancel.setVisibility(View.VISIBLE);
        }

        // Starts with the update button shown and the progress row hidden.
        setShowProgress(false);
    }


    private void requestPremission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Asks for storage access as soon as the dialog opens; the update button checks again
        // before it downloads.
        CheckPermissionsActivity mActivity = (CheckPermissionsActivity) mContext;
        mActivity.requestPermissions("读取手机存储权限", permissions);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_cancel:
                    // Stops the download stream if one was started, then removes the progress
                    // notification before notifying the caller.
                    Utils.dispose(disposable);
                    mNotificationManager.cancel(NOTIFY_ID);
                    if (null != mDissmissCallback) {
                        mDissmissCallback.dissmiss();
                    }
                    dismiss();
                    break;
                case R.id.sbtn_update:
                    String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };

                    CheckPermissionsActivity mActivity = (CheckPermissionsActivity) mContext;
                    // Without permission no download starts; after granting, the user must tap
                    // update again.
                    if (mActivity.checkPermission(permissions)) {
                        startDownload();    // 更新
                    } else {
                        mActivity.requestPermissions("读取手机存储权限", permissions);
                    }
                    break;
            }

        }
    };

    /**
     * 设置是否显示进度条
     *
     * @param isShow
     */
    private void setShowProgress(boolean isShow) {
        // The button and the progress row are mutually exclusive, so exactly one of them is
        // visible.
        sbtn_update.setVisibility(isShow ? View.GONE : View.VISIBLE);
        llDownloadPro.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void startDownload() {
        final File saveFile = new File(savePath);
        // Removes a file left at savePath, so the exists check in installAPK passes only if a file
        // appears there after this point.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        //Android 6.0權限請求【1】
        RxPermissions mRxPermissions = new RxPermissions((Activity) mContext);
        mProgressBar.setProgress(0);
        tvProgress.setText("0%");
        setShowProgress(true);
        // Posts the notification with the starting content from setUpNotification before any
        // progress arrives.
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // A denial throws here, which ends the stream in onError, so the user sees
                        // the same failure toast as for a network error.
                        if (!granted) {
                            throw new RuntimeException("no permission");
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .compose(rxDownload.transform(mUpdateBean.apkUrl, "hsjx.apk"))
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        // Max and progress use the raw byte counts, so the bar shows downloaded
                        // over total, e.g. 5 of 20 MB fills a quarter.
                        int totalSize = (int) downloadStatus.getTotalSize();
                        int downloadSize = (int) downloadStatus.getDownloadSize();
                        mProgressBar.setMax(totalSize);
                        mProgressBar.setProgress(downloadSize);

                        tvProgress.setText(downloadStatus.getPercent());

                        LogUtil.e(TAG,"下载进度："+downloadStatus.getPercent());

                        // 通知栏
                        mBuilder.setContentTitle("正在下载：" + CommonUtil.getAppName(mContext))
                                .setContentText(downloadStatus.getPercent())
                                .setProgress(totalSize, downloadSize, false)
                                .setAutoCancel(true)
                                .setWhen(0);
                        // Posting again under NOTIFY_ID updates the existing notification in place
                        // with the new percent and bar.
                        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resets the dialog to its starting state so the user can retry with the
                        // update button.
                        setShowProgress(false);
                        mProgressBar.setProgress(0);
                        tvProgress.setText("0%");
                        mNotificationManager.cancel(NOTIFY_ID);
                        Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Forces a full bar whatever status the sampling delivered last.
                        mProgressBar.setMax(100);
                        mProgressBar.setProgress(100);
                        tvProgress.setText("100%");
                        Utils.dispose(disposable);
                        setShowProgress(false);
                        installAPK(saveFile);
                    }
                });
    }


    /**
     * 下載完成後自動安裝
     */
    protected void installAPK(File file) {
        // Logs and returns without starting the installer when nothing exists at the path.
        if (!file.exists()) {
            Log.i("installAPK", "安装包不存在");
            return;
        }

        // 取消下载进度通知
        mNotificationManager.cancel(NOTIFY_ID);
        // A content URI from FileProvider7 is passed instead of the raw path, and
        // FLAG_GRANT_READ_URI_PERMISSION below lets the receiving installer read it.
        Uri apkUri = FileProvider7.getUriForFile(mContext, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the activity to be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }



    private void setUpNotification() {
        // 建立状态栏通知
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and there a notification without a registered channel
        // is not shown, so the channel is created before the builder uses CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        mBuilder.setContentTitle("开始下载")
                .setContentText("正在连接服务器")
                .setSmallIcon(R.mipmap.icon)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }


    /**
     * Lets the caller react when the user closes the dialog; only the close icon path calls it.
     */
    public interface DissmissCallback {
        void dissmiss();
    }

}
