// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core;

import android.content.Context;

import io.dcloud.ads.core.entry.AdStandIn;

/** SDK entry point: init with the app's appid and ad id, and the privacy switches. */
public final class DCloudAdManager {
    private static volatile PrivacyConfig privacyConfig;

    private DCloudAdManager() {
    }

    /** Records the ids; from now on ads load (no network is used). */
    public static void init(Context context, InitConfig config) {
        AdStandIn.markInitialised(config == null ? "" : config.appId, config == null ? "" : config.adId);
    }

    /** Keeps the app's privacy switches; the stand-in collects nothing, so it never reads them. */
    public static void setPrivacyConfig(PrivacyConfig config) {
        privacyConfig = config;
    }

    /** The ids given to {@link #init}, built fluently. */
    public static class InitConfig {
        private String appId = "";
        private String adId = "";

        public InitConfig setAppId(String appId) {
            this.appId = appId == null ? "" : appId;
            return this;
        }

        public InitConfig setAdId(String adId) {
            this.adId = adId == null ? "" : adId;
            return this;
        }
    }

    /** What the SDK may use on the device; the app overrides each switch. */
    public abstract static class PrivacyConfig {
        public boolean isAdult() { return true; }
        public boolean isCanUseSensor() { return false; }
        public boolean isCanUsePhoneState() { return false; }
        public boolean isCanUseWifiState() { return false; }
        public boolean isCanUseSimOperator() { return false; }
        public boolean isCanUseStorage() { return false; }
        public boolean isCanUseLocation() { return false; }
        public boolean isCanGetAndroidId() { return false; }
        public boolean isCanGetMacAddress() { return false; }
        public boolean isCanGetInstallAppList() { return false; }
        public boolean isCanGetRunningApps() { return false; }
        public boolean isCanGetIP() { return false; }
        public boolean isCanGetOAID() { return false; }
    }
}
