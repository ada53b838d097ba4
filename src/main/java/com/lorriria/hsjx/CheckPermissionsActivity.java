/*
 * Base activity that requests runtime permissions through RxPermissions and forwards each result
 * to an optional callback. On the first denial within a request, it offers a dialog that opens the
 * app's settings page. It can also check whether a set of permissions is already granted. It keeps
 * text size independent of the system font scale by resetting the font configuration whenever
 * resources are fetched.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends Activity {
    private final String TAG = CheckPermissionsActivity.class.getSimpleName();
    private PremissionsCallback mCallback;
    /**
     * Limits the settings dialog to one per requestPermissions call; it is reset at the start of
     * each call.
     */
    private boolean isNeedCheck = true;


    /**
     * 申请权限
     *
     * @param permissionsName
     * @param permissions
     */
    public void requestPermissions(final String permissionsName, String... permissions) {
        isNeedCheck = true;
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name, so the callback can fire several
        // times in one call, once for each permission.
        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                    Log.d(TAG, permission.name + " is granted.");
                    if (mCallback != null) {
                        mCallback.premissionSuccess(permission.name);
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied, but the system may ask again; the handling matches the
                    // never-ask-again branch below except for the log text.
                    if (isNeedCheck) {
                        // permissionsName is a display name that only fills the dialog text, not a
                        // permission string.
                        showExceptionDialog(permissionsName);
                        isNeedCheck = false;
                    }
                    if (mCallback != null) {
                        mCallback.premissionFailed(permission.name);
                    }
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    Log.d(TAG, permission.name + " is denied. More info should be provided.");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    if (isNeedCheck) {
                        showExceptionDialog(permissionsName);
                        isNeedCheck = false;
                    }

                    if (mCallback != null) {
                        mCallback.premissionFailed(permission.name);
                    }
                    Log.d(TAG, permission.name + " is denied.");
                }
            }
        });
    }

    private void showExceptionDialog(String permissionsName) {
        // Cancel just dismisses the dialog; the other button opens the app details settings page.
        new AlertDialog.Builder(this).setTitle("权限申请")
                .setMessage("需要“" + permissionsName + "”权限，请在设置中开启。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> startAppSettings())
                .show();
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mCallback = callback;
    }


    public interface PremissionsCallback {
        void premissionSuccess(String permission);
        void premissionFailed(String permission);
    }

    /*
     * 判断权限是否都已授予
     */
    public boolean checkPermission(String[] permissionInfo) {
        // Collects each permission not yet granted; the result is true only when none is missing,
        // which includes an empty array.
        List<String> permissionList = new ArrayList<>();
        for (String per : permissionInfo) {
            // 判断用户是否同意过了该权限
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(per);
            }
        }
        return permissionList.size() > 0 ? false : true;
    }

    /**
     * 跳转到应用的权限设置界面
     */
    private void startAppSettings() {
        try {
            // Opens the system details page for this package; if that fails, a toast asks the user
            // to grant the permission by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "启动失败，请手动打开权限后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the superclass handles
        // the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default configuration, which also resets
        // its other fields, so text renders at scale 1.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


}
