package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorriria.driverlibrary.util.FirstStartUtil;

import configserver.ConfigServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a first run of the app from its loading screen, through the agreement and the permission step,
 * to the game. Prints what the screen shows on the way.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstRunGoesFromLoadingScreenThroughAgreementAndPermissionsToGame() throws Exception {
        launch();
        assertTrue(FirstStartUtil.getFirstStart(activity));
        View screen = activity.findViewById(R.id.content);
        System.out.println("Loading screen: " + describe(screen));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals("0%", ((android.widget.TextView) activity.findViewById(R.id.progress_tv)).getText().toString());

        // the config arrives; before consent a random id stands for the device
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(ConfigServer.getConfigQueries().get(ConfigServer.getConfigQueries().size() - 1).contains("deviceId=zyzy"));
        Intent agreement = nextForResult(activity, PolicyActivity.class);
        ActivityController<PolicyActivity> policy = Robolectric.buildActivity(PolicyActivity.class, agreement).setup();
        waitFor(() -> describe(policy.get().getWindow().getDecorView()).contains("欢迎使用本游戏"));
        System.out.println("Agreement page: " + describe(policy.get().getWindow().getDecorView()));
        policy.get().findViewById(R.id.policy_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(policy.get()).getResultCode());
        shadowOf(activity).receiveResult(agreement, Activity.RESULT_OK, null);

        // the permission step: explanation, then the system's request
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Permission explanation: " + describe(explain.getWindow().getDecorView()));
        explain.findViewById(R.id.confirm_btn).performClick();
        answerPermissions(activity, true);

        waitFor(() -> EgretNativeAndroid.current != null);
        assertEquals(base + "/game/index.html", EgretNativeAndroid.current.getUrl());
        // the agreement and authorization steps reached the report server
        waitFor(() -> ConfigServer.getEvents().toString().contains("\"_step\":\"continue\""));
        String events = ConfigServer.getEvents().toString();
        assertTrue(events.contains("{\"is_first_happen\":true,\"_step\":\"agree\"}"));
        assertTrue(events.contains("\"event\":\"app_authorization\""));
        // after the permission step the game's requestSdk asks for the config again
        engine = EgretNativeAndroid.current;
        int queries = ConfigServer.getConfigQueries().size();
        game("requestSdk", "{}");
        waitFor(() -> ConfigServer.getConfigQueries().size() == queries + 1);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the running engine is kept
        assertEquals(engine, EgretNativeAndroid.current);
        System.out.println("Game started: " + EgretNativeAndroid.current.getUrl() + "; screen: " + describe(screen));
    }
}
