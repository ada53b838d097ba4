// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
// init answers success.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        callback.suceess();
    }
}
