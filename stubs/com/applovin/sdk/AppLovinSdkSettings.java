/*
 * Stand-in for AppLovin's AppLovinSdkSettings (not served here): the mute setting of video ads.
 */
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    private boolean muted;

    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
