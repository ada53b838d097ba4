/*
 * Tests the game requests that leave the game view: opening other apps, app stores and web pages,
 * loading and playing game videos, saving screenshots, notification and agreement queries, and the
 * account deletion dialogs. Each test starts the game, then sets up installed apps through the
 * package manager shadow, server replies through ConfigServer, or clicks on the latest dialog. It
 * then checks the status string in the reply, where "1" is success, "0" is failure or absence, and
 * some dialog and agreement replies use "-1". Answers from dialogs and started activities arrive
 * later, so they are read with lastReply.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.hsjx.widget.CancelAgreementDialog;

import configserver.ConfigServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The game's requests that open screens, dialogs and other apps, or save and load files.
 */
public class GameScreensTest extends AppTestBase {

    @Before
    public void start() {
        startGame();
    }

    /**
     * Registers a package with one activity, packageName.Main, matching the filter, so both
     * package lookups and intent resolution find it.
     */
    private void install(String packageName, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * CATEGORY_DEFAULT is always added because implicit intents passed to startActivity only
     * resolve to activities whose filters list it.
     */
    private static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Test
    public void otherAppsMarketAndWebAreOpenedWhenPresent() {
        // With nothing installed, each lookup or launch answers 0, and gotoWebPage with null data
        // also shows a toast.
        assertEquals("0", status(game("checkBonbonPackage", "{\"packageName\":\"cn.other.app\"}")));
        assertEquals("0", status(game("gotoBonbon", "{\"packageName\":\"cn.other.app\"}")));
        assertEquals("0", status(game("gotoBonbonWeb", "{\"url\":\"https://market.example/app\"}")));
        assertEquals("0", status(game("gotoWebPage", "null")));
        assertEquals("未传参数", ShadowToast.getTextOfLatestToast());

        // A launcher app plus a browser for the https scheme make the same requests succeed and
        // start activities.
        install("cn.other.app", filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        install("com.android.browser", filter(Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "https"));
        assertEquals("1", status(game("checkBonbonPackage", "{\"packageName\":\"cn.other.app\"}")));
        assertEquals("1", status(game("gotoBonbon", "{\"packageName\":\"cn.other.app\"}")));
        // gotoBonbon starts the installed package's activity.
        assertEquals("cn.other.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("1", status(game("gotoWebPage", "{\"url\":\"https://forum.example/\"}")));
        assertEquals("https://forum.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // with the vivo app store, the store opens the community app's page and the game hears nothing
        install("com.bbk.appstore", filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market"));
        // The URL passed by the game plays no part here: the data of the market intent is a fixed
        // details page.
        assertEquals(null, game("gotoBonbonWeb", "{\"url\":\"https://market.example/app\"}"));
        assertEquals("market://details?id=cn.modocommunity.android", shadowOf(activity).getNextStartedActivity().getDataString());
        // modoScore opens ScoreActivity and answers 1.
        assertEquals("1", status(game("modoScore", "{}")));
        assertEquals(ScoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameVideosLoadFromAssetsOrServerAndPlayResultIsForwarded() throws Exception {
        // A path found among the bundled assets answers 1 at once.
        assertEquals("1", status(game("modoLoadGameVideo", "{\"path\":\"/video/bundled.mp4\"}")));
        // the server fails the download after answering the check: no file is kept
        String intro = "/game/video/intro.mp4";
        // Expected download location: the preload folder, then the scheme, host and path of the
        // server URL.
        File local = new File(PreloadUtil.preloadPath + "http/127.0.0.1/game/video/intro.mp4");
        // The server counts requests per path; checked is the count once the first request, the
        // check, has arrived.
        int checked = ConfigServer.getDownloads(intro) + 1;
        game("modoLoadGameVideo", "{\"path\":\"/game/video/intro.mp4\"}");
        // This waits on the real clock rather than the looper because that first request runs on a
        // background thread. The 500 status is set only after it arrives, so only the following
        // download request fails.
        while (ConfigServer.getDownloads(intro) < checked) {
            Thread.sleep(10);
        }
        ConfigServer.setFileStatus(intro, 500);
        waitFor(() -> ConfigServer.getDownloads(intro) == checked + 1);
        // The extra sleep after the failed request gives the worker time to finish, so a partly
        // written file would be present for the check.
        Thread.sleep(300);
        assertFalse(local.exists());
        // null removes the override, so later downloads succeed.
        ConfigServer.setFileStatus(intro, null);

        game("modoLoadGameVideo", "{\"path\":\"/game/video/intro.mp4\"}");
        // Waits until the local file reaches the 2048 bytes the test expects from the server,
        // which shows the download finished.
        waitFor(() -> local.length() == 2048);
        assertEquals("1", status(lastReply()));
        // not on the server
        game("modoLoadGameVideo", "{\"path\":\"/game/video/missing.mp4\"}");
        // A path the server lacks ends with status 0. It is read from lastReply because the answer
        // comes from the background.
        waitFor(() -> status(lastReply()).equals("0"));
        // a path that leaves the preload folder is refused
        game("modoLoadGameVideo", "{\"path\":\"/game/video/intro.mp4\"}");
        // Sent after a good load, so a final 0 can only come from this ../ path. The check that no
        // file appeared outside the http folder shows the path was refused before anything was
        // written.
        game("modoLoadGameVideo", "{\"path\":\"/../../game/video/intro.mp4\"}");
        waitFor(() -> status(lastReply()).equals("0"));
        assertFalse(new File(PreloadUtil.preloadPath + "game/video/intro.mp4").exists());

        // play uses what the last load found
        game("modoLoadGameVideo", "{\"path\":\"/video/bundled.mp4\"}");
        // Play passes the found flag from the last load to the player as isResExists.
        game("modoPlayGameVideo", "{\"path\":\"/video/bundled.mp4\"}");
        Intent play = nextForResult(activity, PlayGameVideoActivity.class);
        assertTrue(play.getBooleanExtra("isResExists", false));
        // RESULT_PLAYED from the video activity reaches the game as status 1.
        shadowOf(activity).receiveResult(play, PlayGameVideoActivity.RESULT_PLAYED, null);
        assertEquals("modoPlayGameVideo", lastReply().get("name").getAsString());
        assertEquals("1", status(lastReply()));
    }

    @Test
    public void screenshotsAreSavedToTheGalleryAndBadDataFails() {
        // A real 4x4 PNG, base64-encoded into a data URL inside a JSON string, is decoded and
        // written to the public Pictures folder; exactly one file must be there afterwards.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertEquals("1", status(game("modoSaveImgToLocal", "\"data:image/png;base64," + base64 + "\"")));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // Data that is not valid base64 answers 0.
        assertEquals("0", status(game("modoSaveImgToLocal", "\"%%% not base64\"")));
    }

    @Test
    public void notificationStatusAndDialog() {
        // The first query answers 1; after the shadow disables notifications it answers 0.
        assertEquals("1", status(game("modoQueryAuthStatus", "{}")));
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("0", status(game("modoQueryAuthStatus", "{}")));
        game("modoShowNotifyAuth", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking dialog_confirm answers -1 and closes the dialog.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("-1", status(lastReply()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountDeletionConfirmedReportsAndRestarts() {
        // Deletion runs through three dialogs in turn: the CancelAgreementDialog, a confirmation
        // showing the cancellation_explian text, and a last dialog whose cancel button finishes
        // and restarts the app.
        game("modoDisposeAccount", "{}");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof CancelAgreementDialog);
        agreement.findViewById(R.id.dialog_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cancellation_explian),
                ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm).performClick();
        // Confirming the second dialog answers 1 before the third dialog is used.
        assertEquals("1", status(lastReply()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountDeletionCancelledAndProtectionNotices() {
        game("modoDisposeAccount", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Cancelling the second dialog answers 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals("0", status(lastReply()));

        // isDispose 1 shows a notice whose message ends with disposeTime, and confirming it
        // answers 1.
        game("modoCancellation", "{\"isDispose\":1,\"disposeTime\":\"2027-01-01\"}");
        Dialog protection = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) protection.findViewById(R.id.dialog_message)).getText().toString().endsWith("2027-01-01"));
        protection.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("1", status(lastReply()));
        // isDispose 0 shows a dialog whose cancel button finishes the activity.
        game("modoCancellation", "{\"isDispose\":0}");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appAgreementQueryShowAndAgree() {
        // null data opens PolicyActivity for a result without the show_agreebtn extra.
        game("modoShowAppAgreement", "null");
        assertFalse(nextForResult(activity, PolicyActivity.class).hasExtra("show_agreebtn"));
        JsonObject query = game("modoQueryAppAgreement", "{}");
        // Before agreeing, the query answers -1 together with the agree_text string.
        assertEquals("-1", status(query));
        assertEquals(activity.getString(R.string.agree_text), query.getAsJsonObject("data").get("agreeText").getAsString());
        // Data 1 records agreement, after which the query answers 1.
        assertEquals("1", status(game("modoAgreeAppAgreement", "1")));
        assertEquals("1", status(game("modoQueryAppAgreement", "{}")));

        game("modoShowAppAgreement", "{\"showAgreeBtn\":1}");
        Intent page = nextForResult(activity, PolicyActivity.class);
        assertEquals(1, page.getIntExtra("show_agreebtn", 0));
        // A cancelled PolicyActivity answers -1; a later RESULT_OK answers 1, and the query then
        // answers 1.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals("-1", status(lastReply()));
        game("modoShowAppAgreement", "{\"showAgreeBtn\":1}");
        shadowOf(activity).receiveResult(nextForResult(activity, PolicyActivity.class), Activity.RESULT_OK, null);
        assertEquals("1", status(lastReply()));
        assertEquals("1", status(game("modoQueryAppAgreement", "{}")));
    }

    @Test
    public void miniProgramWithoutWechatSaysSo() {
        // Without the required app installed, jumpApplet still answers 1 and only shows a toast.
        assertEquals("1", status(game("jumpApplet", "{\"appId\":\"wx1\",\"userName\":\"gh_1\",\"path\":\"p\"}")));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        // onKeyDown returns true for back, so the key is consumed, and an AlertDialog is shown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button closes the dialog; the idle lets the dismissal run, and the activity
        // is not finishing.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
