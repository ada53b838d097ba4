/*
 * Tests screens opened directly with their own intents rather than through the game: the agreement
 * page, the video player, the customer service web page, the debug view with its console, and the
 * update dialog. open builds each activity through its whole start-up with the given intent. Each
 * test then clicks, idles or waits, and reads the result code, the started intents or the view
 * texts.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.hsjx.update.AppUpdateBean;
import com.lorriria.hsjx.update.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The screens started for the game or the app: agreement, game video, customer service, debug console and the
 * app update dialog.
 */
public class ScreensTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the full start-up, so the activity has already read its extras when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void agreementRefusedOnlyShownOrNotLoaded() {
        // agreement_url points at the local server; later copies of this intent each override a
        // single extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra("agreement_url", base + "/agreement");
        PolicyActivity refused = open(PolicyActivity.class, intent);
        refused.findViewById(R.id.policy_refuse).performClick();
        // Refusing sets RESULT_CANCELED and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());

        PolicyActivity shown = open(PolicyActivity.class, new Intent(intent).putExtra("show_agreebtn", 0));
        // show_agreebtn 0 hides the row of buttons.
        assertEquals(View.GONE, shown.findViewById(R.id.policy_buttons).getVisibility());

        PolicyActivity failed = open(PolicyActivity.class, new Intent(intent).putExtra("agreement_url", base + "/none"));
        // The page loads on a background request, so the test waits for the error view; its text
        // contains the 404 status for the missing path.
        waitFor(() -> failed.findViewById(R.id.policy_error).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) failed.findViewById(R.id.policy_error)).getText().toString().contains("404"));
        // Agree still returns RESULT_OK after a failed load.
        failed.findViewById(R.id.policy_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
    }

    @Test
    public void gameVideoPlaysToItsEndOrFailsWithoutASource() {
        MainActivity.mGameDomain = "http://127.0.0.1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameVideoActivity.class).putExtra("path", "/v.mp4");
        // Without isNetworkExists there is no source, so the activity returns RESULT_FAILED and
        // finishes during start-up.
        PlayGameVideoActivity none = open(PlayGameVideoActivity.class, intent);
        assertEquals(PlayGameVideoActivity.RESULT_FAILED, shadowOf(none).getResultCode());
        assertTrue(none.isFinishing());

        // Registers 100 ms of media with no preparation delay for that URL on the media player
        // shadow; idling the looper for one second runs playback past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/v.mp4"), new ShadowMediaPlayer.MediaInfo(100, 0));
        PlayGameVideoActivity played = open(PlayGameVideoActivity.class, new Intent(intent).putExtra("isNetworkExists", true));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(PlayGameVideoActivity.RESULT_PLAYED, shadowOf(played).getResultCode());
    }

    @Test
    public void customerServicePageShowsItsUrl() {
        WebviewActivity page = open(WebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "https://support.example/customer"));
        // The WebView is the first child of the content frame.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://support.example/customer", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void debugViewShowsMemoryAndConsoleWithTheLoggedLines() {
        launch();
        // Wires a MainView to the activity's views by hand.
        MainView mainView = new MainView(activity);
        View memory = activity.findViewById(R.id.tv_memory);
        View console = activity.findViewById(R.id.console_btn);
        mainView.setDebugView((TextView) memory, console, "1.1.0");
        mainView.setLoadingView(activity.findViewById(R.id.progress_pb), activity.findViewById(R.id.progress_tv),
                activity.findViewById(R.id.tips_tv));
        // The tip text comes from the string resource that is passed in.
        mainView.setLoadingProgress(40, R.string.agree_text);
        assertEquals(activity.getString(R.string.agree_text), ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());

        mainView.showDebug(true);
        // Calling showDebug(true) twice must still leave exactly one sampler thread, which
        // memorySamplers checks.
        mainView.showDebug(true);
        assertEquals(View.VISIBLE, memory.getVisibility());
        waitFor(() -> memorySamplers() == 1);
        console.performClick();
        Intent consoleIntent = shadowOf(activity).getNextStartedActivity();
        ConsoleActivity consoleActivity = open(ConsoleActivity.class, consoleIntent);
        // The console text includes 1.1.0, the value passed to setDebugView.
        assertTrue(describe(consoleActivity.getWindow().getDecorView()).contains("包的版本号：1.1.0"));
        mainView.showDebug(false);
        assertEquals(View.GONE, console.getVisibility());
        // Turning debug off hides the console button and lets the sampler thread end.
        waitFor(() -> memorySamplers() == 0);
    }

    /** The live threads that sample memory for the debug view. */
    private static long memorySamplers() {
        // Counts live threads whose stack holds a frame from a nested or anonymous class of
        // MainView; this finds the sampler without a reference to it.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive()
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(MainView.class.getName() + "$"))).count();
    }

    @Test
    public void updateDialogForcedHidesCancelAndDownloadsThenInstalls() {
        // as on a device, the public Downloads folder lies in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Storage permissions are granted up front, so the download starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The dialog is hosted by a CheckPermissionsActivity.
        CheckPermissionsActivity host = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
        AppUpdateBean bean = new AppUpdateBean();
        bean.versionInfo = "1.2.0: 新玩法";
        // isForceUpdate 1 hides the cancel icon.
        bean.isForceUpdate = 1;
        // Any file on the server works as the download; its content is not checked.
        bean.apkUrl = base + "/game/video/intro.mp4";
        AppUpdateDialog dialog = new AppUpdateDialog(host, bean, null);
        dialog.show();
        assertEquals("1.2.0: 新玩法", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_cancel).getVisibility());

        // The download runs in the background. When it ends, the install intent is started with
        // the package-archive type and a FileProvider content URI, and the progress text reads
        // 100%.
        dialog.findViewById(R.id.sbtn_update).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.xunle.zyzy.vivo.fileprovider/"));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_update_progress)).getText().toString());
    }
}
