// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError vivoAdError);
}
