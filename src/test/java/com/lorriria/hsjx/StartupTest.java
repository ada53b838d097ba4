/*
 * Robolectric tests of the app's start-up path: application setup (context, preload path,
 * first-start flag, completion of missed vivo orders), the policy and permission steps with a
 * permission denied, a failing config request, and the cached loading-page image. Each screen test
 * calls launch() and then polls with waitFor until the step it checks has happened. ConfigServer's
 * setters change what the local server answers and are called before launch() so the first config
 * request sees them. EgretNativeAndroid.current turning non-null is how a test tells that the game
 * started.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.provider.Settings;

import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import configserver.ConfigServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The app's start, the permission step's denial, a config failure and the loading-page image.
 */
public class StartupTest extends AppTestBase {

    @Test
    public void appStartKeepsContextAndPreloadPathMarksFirstStartAndCompletesMissedOrders() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(MyApplication.getContext());
        assertTrue(PreloadUtil.preloadPath.endsWith("/zyzy_gn/"));
        assertTrue(FirstStartUtil.getFirstStart(app));
        FirstStartUtil.setFirstStart(app); // the next launch
        assertFalse(FirstStartUtil.getFirstStart(app));

        // queryMissOrderResult hands the pending order to the handler the app registered, and only
        // reportOrderComplete puts a trans number into getCompletedOrders, so finding "t9" there
        // shows the app reported the order back.
        VivoUnionSDK.addMissOrder(new OrderResultInfo("cp9", "t9", "6"));
        VivoUnionSDK.queryMissOrderResult("uid");
        assertTrue(VivoUnionSDK.getCompletedOrders().contains("t9"));
    }

    @Test
    public void deniedPermissionOffersTheSettingsPageAndTheGameStillStarts() {
        launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Answering the policy screen with RESULT_OK stands for the player accepting the
        // agreement; the next dialog's confirm button then leads to the permission request, which
        // is denied.
        shadowOf(activity).receiveResult(nextForResult(activity, PolicyActivity.class), android.app.Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        answerPermissions(activity, false);

        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(denied).getMessage().toString().contains("读取手机基本信息"));
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the settings intent has been started before
        // the loop reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent started;
        // Drains started activities until the app-details settings one; if none matches, started
        // becomes null and the test fails on getAction().
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        // Even with the permission denied and the settings page offered, the game must still
        // start.
        waitFor(() -> EgretNativeAndroid.current != null);
    }

    @Test
    public void configFailureShowsTheNetworkDialog() {
        ConfigServer.setConfigStatus(500);
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("500"));
        // The dialog stays up after a back press, so the player cannot leave the failure screen
        // that way, and the game never starts.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(null, EgretNativeAndroid.current);
    }

    @Test
    public void firstRunWithAConfigWithoutDataStartsTheGame() {
        // A config with code 0 and a url but no other fields must be enough to start the game at
        // that url.
        ConfigServer.setConfig("{\"code\":0,\"url\":\"" + base + "/game/index.html\"}");
        launch();
        waitFor(() -> EgretNativeAndroid.current != null);
        assertEquals(base + "/game/index.html", EgretNativeAndroid.current.getUrl());
    }

    @Test
    public void newLoadingPageImageIsDownloadedOnceAndKeptForTheNextStart() throws Exception {
        String image = "/loadpage/zh_640x1386.jpg";
        // ConfigServer's download counts are static and never reset, so the test compares against
        // the count before it runs.
        int before = ConfigServer.getDownloads(image);
        EgretNativeAndroid first = startGame();
        // load_page_sp holding the loadpage folder's URL marks that this loading page has been
        // fetched and stored.
        waitFor(() -> SPUtil.getInstance(activity).getString("load_page_sp").equals(base + "/loadpage/"));
        assertEquals(before + 1, ConfigServer.getDownloads(image));
        assertTrue(new File(activity.getExternalFilesDir(null), "vivo_loading.jpg").length() > 0);

        launch();
        waitFor(() -> EgretNativeAndroid.current != first);
        // Gives a late second download time to reach the server before the count is checked again.
        Thread.sleep(300);
        assertEquals(before + 1, ConfigServer.getDownloads(image));
        assertEquals(base + "/loadpage/", SPUtil.getInstance(activity).getString("load_page_sp"));
    }
}
