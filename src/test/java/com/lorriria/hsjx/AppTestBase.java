/*
 * Shared Robolectric harness for the app's tests. Before each test it starts the local config
 * server at the app's server_url resource, resets the server's replies, clears the engine's
 * current instance and sets MainActivity's private isFirstLoad flag back to true, so every test
 * begins like a fresh process. Tests then call launch or startGame to build MainActivity. The game
 * method posts a JSON request through the engine the way the game would, and reads the answer from
 * the engine's list of messages sent to the game. waitFor drives the main looper while background
 * work finishes, and the other helpers check started activities, answer permission requests and
 * turn a view tree into text.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import configserver.ConfigServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the config server stand-in, and plays the game's part through the
 * engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by launch; tests use it to pause, resume or otherwise move the activity through its
     * lifecycle.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Set only by startGame, so game and lastReply need startGame to have run first.
     */
    protected EgretNativeAndroid engine;
    /** the config server stand-in's address */
    protected static String base;

    @Before
    public void startServer() throws Exception {
        // Kept in a static field so tests can build expected URLs from it, such as base plus
        // /game/index.html.
        base = ConfigServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // Every test starts with status 200 and no config, so server setup from one test does not
        // carry into the next.
        ConfigServer.setConfigStatus(200);
        ConfigServer.setConfig(null);
        // Cleared so that the wait in startGame passes only once this launch's engine registers
        // itself.
        EgretNativeAndroid.current = null;
        // a new process: MainActivity's static startup flag starts anew
        java.lang.reflect.Field firstLoad = MainActivity.class.getDeclaredField("isFirstLoad");
        // The field is private and static, so reflection needs setAccessible, and set takes null
        // as its target.
        firstLoad.setAccessible(true);
        firstLoad.set(null, true);
    }

    /** Runs the main looper's tasks until condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock because background threads such as downloads run in
        // real time, unlike the paused main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every queued main-looper task first, so callbacks posted from worker threads
            // have taken effect before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives real background threads time to progress between idles; an
                // interrupt turns into a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected MainActivity launch() {
        // setup runs create, start, postCreate, resume and visible in that order, so the returned
        // activity is fully showing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** A later launch (agreement accepted before): the config starts the engine. */
    protected EgretNativeAndroid startGame() {
        // The preferences file and the key share one name; storing true makes the launch follow
        // the path of a user who agreed earlier.
        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", 0).edit()
                .putBoolean("userAgreementResult", true).commit();
        launch();
        waitFor(() -> EgretNativeAndroid.current != null);
        return engine = EgretNativeAndroid.current;
    }

    /** The game sends a request; returns the reply it got, or null. */
    protected JsonObject game(String name, String data) {
        // The count of earlier messages means a reply is reported only if this request added one.
        // callbackId is fixed at 7, and data is inserted raw, so it must already be valid JSON: an
        // object, a string literal or null.
        int before = engine.getSentToGame().size();
        engine.sendToNative("sendToNative", "{\"name\":\"" + name + "\",\"callbackId\":\"7\",\"data\":" + data + "}");
        // Replies that are posted to the main thread are only delivered after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // If a request adds several messages, only the newest is returned.
        return engine.getSentToGame().size() > before ? lastReply() : null;
    }

    protected JsonObject lastReply() {
        List<String> sent = engine.getSentToGame();
        // Parses the newest message sent to the game; an empty list gives null.
        return sent.isEmpty() ? null : JsonParser.parseString(sent.get(sent.size() - 1)).getAsJsonObject();
    }

    protected static String status(JsonObject reply) {
        // Expects a data object with a status field; if either is missing, this throws instead of
        // returning null.
        return reply.getAsJsonObject("data").get("status").getAsString();
    }

    /** The next started activity for a result, of the given class. */
    protected static Intent nextForResult(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Consumes the next activity started for a result; null or a different class fails the
        // test.
        if (next == null || !next.intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start");
        }
        return next.intent;
    }

    /** Answers the runtime permission request the activity made. */
    protected static void answerPermissions(Activity from, boolean granted) {
        // Robolectric records requestPermissions as an activity started for a result, with the
        // requested names in its extras.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Granting also records the permission on the application shadow, so later permission
            // checks agree with the result that is delivered.
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
        }
        // Delivers the answer as the result of that same request, with RESULT_OK and the name and
        // result arrays under the extras the platform uses for permission results.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** What the screen shows: the visible texts, images and progress bars. */
    protected static String describe(View view) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // This is checked before ViewGroup, so TextView subclasses such as buttons show only their
        // own text in brackets.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        if (view instanceof ImageView) {
            // An ImageView with no drawable counts as empty.
            return ((ImageView) view).getDrawable() == null ? "" : "(image) ";
        }
        if (view instanceof ProgressBar) {
            return "(progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax() + ") ";
        }
        StringBuilder sb = new StringBuilder();
        // Other groups join their children's text depth-first. For example, a visible layout
        // holding a TextView showing A and a ProgressBar at 30 of 100 gives "[A] (progress 30/100)
        // ".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
