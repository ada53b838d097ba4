// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
package com.vivo.mobilead.model;

public class VAdConfig {
    String mediaId;
    boolean debug;
    VCustomController customController;

    public static class Builder {
        private final VAdConfig config = new VAdConfig();

        public Builder setMediaId(String mediaId) { config.mediaId = mediaId; return this; }
        public Builder setDebug(boolean debug) { config.debug = debug; return this; }
        public Builder setCustomController(VCustomController c) { config.customController = c; return this; }

        public VAdConfig build() {
            return config;
        }
    }
}
