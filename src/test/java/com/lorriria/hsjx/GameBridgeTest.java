/*
 * Tests the request bridge between the game and MainActivity. Each test starts the game with the
 * agreement already accepted, posts named requests through the engine, and checks the JSON reply,
 * a toast, an activity change or the engine's running state. Login, pay and reward video outcomes
 * are set through static switches on the SDK classes before each request is sent. Some answers
 * arrive only later, for example on resume, so those tests read lastReply instead of the value
 * that game returns.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.util.SPUtil;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's requests through JConnectN to MainActivity, and the replies that reach the game.
 */
public class GameBridgeTest extends AppTestBase {

    @Before
    public void start() {
        // Every test here needs the engine, which exists only after startGame.
        startGame();
    }

    @Test
    public void initAnswersTheGameUrl() {
        // The reply echoes the request name and callbackId 7, and its url is built from the server
        // base.
        JsonObject reply = game("init", "{}");
        assertEquals("init", reply.get("name").getAsString());
        assertEquals("7", reply.get("callbackId").getAsString());
        assertEquals(base + "/game/index.html", reply.getAsJsonObject("data").get("url").getAsString());
    }

    @Test
    public void loginAnswersTheVivoAccountAndACancelReopensIt() {
        // init is sent first, as the game would, before login.
        game("init", "{}");
        // After this cancel, the same game call still gets a login reply within the idle, so the
        // cancel leads to another login attempt.
        VivoUnionSDK.cancelNextLogin();
        JsonObject reply = game("login", "{}");
        assertEquals("login", reply.get("name").getAsString());
        // Only the uid- prefix of the uid is checked.
        assertTrue(reply.getAsJsonObject("data").getAsJsonObject("userinfo").get("uid").getAsString().startsWith("uid-"));
        // logged in: a repeated login is not answered again
        assertNull(game("login", "{}"));
    }

    @Test
    public void payGoesToVivoAndAnswersEachResult() {
        game("init", "{}");
        String pay = "{\"appId\":\"a\",\"cpOrderNo\":\"cp1\",\"productName\":\"gem\",\"productDesc\":\"d\","
                + "\"orderAmount\":600,\"vivoSignature\":\"s\",\"extUid\":\"u\",\"notifyUrl\":\"n\",\"roleId\":\"r\",\"extInfo\":\"e\"}";
        // With no result set up, the first pay sends nothing to the game and only shows the
        // failure toast.
        assertNull(game("pay", pay));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Result -1 is checked through the cancel toast it shows.
        VivoUnionSDK.setNextPayResult(-1);
        game("pay", pay);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        VivoUnionSDK.setNextPayResult(0);
        game("pay", pay);
        // Result 0 is checked through the completed orders, where the order appears as trans-
        // followed by its cp order number.
        assertTrue(VivoUnionSDK.getCompletedOrders().contains("trans-cp1"));
        VivoUnionSDK.setNextPayResult(-100);
        // Of the results tried here, only -100 answers the game: cpOrderNo comes back as
        // cpOrderNumber, and orderAmount 600 as the string "600".
        JsonObject processing = game("pay", pay);
        assertEquals("cp1", processing.getAsJsonObject("data").get("cpOrderNumber").getAsString());
        assertEquals("600", processing.getAsJsonObject("data").get("productPrice").getAsString());
    }

    @Test
    public void anOpenOrderIsQueriedInsteadOfPaidUntilCostPayClearsIt() {
        // A saved cpOrderNumber and transNo mark an order that an earlier pay left unfinished.
        SPUtil.getInstance(activity).putString("cpOrderNumber", "cp0");
        SPUtil.getInstance(activity).putString("transNo", "t0");
        // While that order is saved, pay answers with the saved numbers instead of starting the
        // new cp2 order.
        JsonObject reply = game("pay", "{\"cpOrderNo\":\"cp2\",\"orderAmount\":1}");
        assertEquals("cp0", reply.getAsJsonObject("data").get("cpOrderNumber").getAsString());
        assertEquals("t0", reply.getAsJsonObject("data").get("transNo").getAsString());
        // orderStatus 2 clears the saved order and shows the delivery toast. Afterwards pay takes
        // the payment path again, and with no result set up it answers nothing.
        game("costPay", "{\"orderStatus\":2}");
        assertEquals("", SPUtil.getInstance(activity).getString("cpOrderNumber"));
        assertEquals("服务端发货失败，请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(game("pay", "{\"cpOrderNo\":\"cp2\",\"orderAmount\":1}"));
    }

    @Test
    public void doJsReadyAnswersVersionsApisAndDevice() {
        // doJsReady answers at once. Of the push device id, only its length of 32 characters is
        // checked.
        JsonObject data = game("doJsReady", "{}").getAsJsonObject("data");
        assertEquals("1.1.0", data.get("engineVersion").getAsString());
        assertEquals(1001000, data.get("sdkVersionCode").getAsInt());
        assertTrue(data.getAsJsonArray("sdkApiList").toString().contains("playVideo"));
        JsonObject device = data.getAsJsonObject("equipmentInfo");
        assertEquals("android", device.get("os").getAsString());
        assertEquals(32, device.get("pushDeviceId").getAsString().length());
    }

    @Test
    public void progressAndCloseLoadingDriveTheLoadingView() {
        // 30 of 60 is shown as 50% in progress_tv.
        game("runProgress", "{\"progress\":30,\"total\":60,\"url\":\"u\",\"message\":\"m\"}");
        assertEquals("50%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());
        game("closeLoading", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void pauseAndResumeFollowTheActivity() {
        // Lifecycle calls reach the engine: pause stops it and resume sets it running again.
        controller.pause();
        assertTrue(!engine.isRunning());
        controller.resume();
        assertTrue(engine.isRunning());
    }

    @Test
    public void reloadGameRestartsTheApp() {
        // The restart is started from the application rather than the activity, so it is read from
        // the application shadow. FLAG_ACTIVITY_CLEAR_TASK in its flags drops the old task.
        game("reloadGame", "{}");
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void showConversationOpensCustomerServiceWithTheData() {
        // The data is the JSON string "abc". Its raw JSON text, quotes included, is URL-encoded
        // into the data query parameter, which gives %22abc%22.
        game("showConversation", "\"abc\"");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("?data=%22abc%22"));
    }

    @Test
    public void rewardVideoIsAnsweredOnResume() {
        game("init", "{}");
        // Status 1 means the ad loaded.
        assertEquals("1", status(game("loadVideo", "{}")));
        game("playVideo", "{}");
        // The playVideo answer is sent only when the activity resumes after the ad, so pause and
        // resume play the part of the ad screen closing.
        controller.pause().resume();
        assertEquals("playVideo", lastReply().get("name").getAsString());
        assertEquals("1", status(lastReply()));
        // closed before the reward
        UnifiedVivoRewardVideoAd.closeNextBeforeReward();
        game("playVideo", "{}");
        controller.pause().resume();
        // Code 999 is the answer for an ad closed before its reward.
        assertEquals("999", lastReply().getAsJsonObject("data").get("code").getAsString());
        // failed to load
        UnifiedVivoRewardVideoAd.failNextLoad(40218, "no ad");
        // A load failure answers playVideo at once with the SDK's code and message.
        JsonObject failed = game("playVideo", "{}");
        assertEquals("40218", failed.getAsJsonObject("data").get("code").getAsString());
        assertEquals("no ad", failed.getAsJsonObject("data").get("msg").getAsString());
    }

    @Test
    public void logOnlyRequestsAndBadMessagesAreNotAnswered() {
        // Each of these names, and the unknown last one, takes data with common fields but sends
        // nothing back.
        for (String name : new String[]{"accountLogin", "loginSuc", "loginFail", "share", "exitGame", "sdk2Adjust",
                "certification", "accountCreate", "roleCreate", "roleLevelUp", "roleLogin", "playVideoErr",
                "onJSError", "onError", "noSuchRequest"}) {
            assertNull(name, game(name, "{\"catId\":1,\"roleId\":\"r\",\"roleName\":\"n\",\"level\":2,\"code\":1}"));
        }
        // Non-JSON input and a pay with a non-numeric amount produce no answer. The final init
        // shows the bridge still replies after both.
        engine.sendToNative("sendToNative", "not json");
        assertNull(game("pay", "{\"orderAmount\":\"many\"}"));
        assertNotNull(game("init", "{}"));
    }
}
