// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTAdConfig, written for this project.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean useTextureView;
    final boolean allowShowPageWhenScreenLock;
    final boolean debug;
    final boolean supportMultiProcess;
    final int gdpr;
    final int coppa;

    /**
     * Only appId and appName are read in this stub, for TTAdSdk.init's log line. Debug, GDPR,
     * COPPA and the other flags change nothing here, while the real SDK applies them.
     */
    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        debug = b.debug;
        supportMultiProcess = b.supportMultiProcess;
        gdpr = b.gdpr;
        coppa = b.coppa;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private boolean supportMultiProcess;
        private int gdpr;
        private int coppa;

        public Builder appId(String value) {
            appId = value;
            return this;
        }

        public Builder appName(String value) {
            appName = value;
            return this;
        }

        public Builder useTextureView(boolean value) {
            useTextureView = value;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean value) {
            allowShowPageWhenScreenLock = value;
            return this;
        }

        public Builder debug(boolean value) {
            debug = value;
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            supportMultiProcess = value;
            return this;
        }

        public Builder setGDPR(int value) {
            gdpr = value;
            return this;
        }

        public Builder coppa(int value) {
            coppa = value;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
