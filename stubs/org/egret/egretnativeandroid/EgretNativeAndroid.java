// Stand-in for the Egret native engine, which no registry serves: it renders nothing and runs no game.
// It keeps what the app hands it (config, url, the game's interfaces) and lets a test or the start command
// play the game's part: sendToNative hands a message to a registered interface, getSentToGame reads what the
// app sent to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The engine created last, for the game's side. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, NativeInterface> interfaces = new HashMap<>();
    private final List<String> sentToGame = new ArrayList<>();
    private String url;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        current = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = url != null;
    }

    public void setExternalInterface(String name, NativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(message);
    }

    /** The game's side: sends a message to the interface the app registered under name. */
    public void sendToNative(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public List<String> getSentToGame() {
        return sentToGame;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }

    public interface NativeInterface {
        void callback(String message);
    }

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }
}
