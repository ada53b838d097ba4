/*
 * Holds the config behind getSdkDataSuc: url and data.nativeConfig go to initEngine, and
 * data.debug decides the debug view. The nested classes mirror the config's JSON, and agreementUrl
 * is reached through data.agreementConfig.jsonConfig.
 */
package com.lorriria.driverlibrary.bean;

/**
 * The app's config from the config server.
 */
public class InitBean {
    /**
     * Passed to initEngine as the engine's url.
     */
    public String url;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String clId;
        public String gameId;
        public String app_load_page_url;
        public String disposeAccountAgreementUrl;
        /** 1 shows the debug view */
        public int debug;
        public AgreementConfig agreementConfig;
        public ConfigUrl configUrl;
        /**
         * Null when the config has no nativeConfig; initEngine then receives null.
         */
        public NativeConfigBean nativeConfig;

        public String getApp_load_page_url() {
            return app_load_page_url;
        }

        public AgreementConfig getAgreementConfig() {
            return agreementConfig;
        }
    }

    public static class AgreementConfig {
        /**
         * Each step of the agreementUrl chain can be null, so callers check every level.
         */
        public JsonConfig jsonConfig;

        public JsonConfig getJsonConfig() {
            return jsonConfig;
        }
    }

    public static class JsonConfig {
        public String agreementUrl;

        public String getAgreementUrl() {
            return agreementUrl;
        }
    }

    public static class ConfigUrl {
        /** "zip": the game's resources are preloaded into the preload folder */
        public String mode;
    }
}
