/*
 * Holds the optional per-format ad settings and the required BaseConfig that AdsKit reads once at
 * startup. Instances come only from the nested Builder, because the constructor is private. Each
 * Builder setter wraps its arguments in a config object and returns the builder for chaining, and
 * build(baseConfig) copies the builder's current fields into a new AdsConfig. A format whose
 * setter was never called stays null, and AdsKit then skips that format when picking the placement
 * used to start mediation.
 */
package com.ralvalor.sdk.adskit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.basekit.BaseConfig;

import prirodor.BannerConfig;
import prirodor.InterstitialConfig;
import prirodor.PlacementMapper;
import prirodor.RewardedVideoConfig;

import java.util.Map;

import static com.ralvalor.sdk.basekit.Precondition.checkNotNull;

public class AdsConfig {

    /**
     * Typed RewardedVideoConfig even though it holds the app-open settings; null unless
     * setAppOpenAdConfig was called.
     */
    private final @Nullable RewardedVideoConfig appOpenAdConfig;
    private final @Nullable BannerConfig bannerConfig;
    private final @NonNull BaseConfig baseConfig;
    private final @Nullable InterstitialConfig interstitialConfig;
    private final @Nullable NativeAdsConfig nativeAdsConfig;
    /**
     * Typed PlacementMapper; null unless setRewardedVideoConfig was called.
     */
    private final @Nullable PlacementMapper rewardedVideoConfig;
    private final  boolean enableDebugLog;

    private AdsConfig(
            @Nullable RewardedVideoConfig appOpenAdConfig,
            @Nullable BannerConfig bannerConfig,
            @NonNull BaseConfig baseConfig,
            @Nullable InterstitialConfig interstitialConfig,
            @Nullable NativeAdsConfig nativeAdsConfig,
            @Nullable PlacementMapper rewardedVideoConfig,
            boolean enableDebugLog
    ) {
        // BaseConfig is the one required part, because AdsKit takes the Application from it, so
        // null is rejected before any field is set.
        checkNotNull(baseConfig);
        this.appOpenAdConfig = appOpenAdConfig;
        this.bannerConfig = bannerConfig;
        this.baseConfig = baseConfig;
        this.interstitialConfig = interstitialConfig;
        this.nativeAdsConfig = nativeAdsConfig;
        this.rewardedVideoConfig = rewardedVideoConfig;
        this.enableDebugLog = enableDebugLog;
    }

    public @Nullable RewardedVideoConfig getAppOpenAdConfig() {
        return appOpenAdConfig;
    }

    public @Nullable BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    public @NonNull BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public @Nullable InterstitialConfig getInterstitialConfig() {
        return interstitialConfig;
    }

    public @Nullable NativeAdsConfig getNativeAdsConfig() {
        return nativeAdsConfig;
    }

    public @Nullable PlacementMapper getRewardedVideoConfig() {
        return rewardedVideoConfig;
    }

    public boolean isDebugLogEnabled() {
        return enableDebugLog;
    }

    /**
     * Setters may be called in any order, and calling one again replaces that format's earlier
     * value. build may be called repeatedly, and the configs it returns share the sub-config
     * objects that the setters created.
     */
    public static class Builder {

        private @Nullable RewardedVideoConfig appOpenAdConfig;
        private @Nullable BannerConfig bannerConfig;
        private @Nullable InterstitialConfig interstitialConfig;
        private @Nullable NativeAdsConfig nativeAdsConfig;
        private @Nullable PlacementMapper rewardedVideoConfig;
        /**
         * Debug logging stays off unless setDebugLogEnabled(true) is called.
         */
        private boolean enableDebugLog = false;

        /**
         * baseConfig is a build argument rather than a setter, so a built AdsConfig always has
         * one.
         */
        public AdsConfig build(@NonNull BaseConfig baseConfig) {
            checkNotNull(baseConfig);
            return new AdsConfig(
                    appOpenAdConfig, bannerConfig, baseConfig, interstitialConfig, nativeAdsConfig, rewardedVideoConfig, enableDebugLog
            );
        }

        /**
         * App-open settings reuse the RewardedVideoConfig type, and the two delays are passed
         * through unchanged.
         */
        public Builder setAppOpenAdConfig(
                int delayBetweenShowInSeconds,
                int retryDelayInSeconds,
                @NonNull Map<String, String> metaToMediationPlacement) {
            checkNotNull(metaToMediationPlacement);
            this.appOpenAdConfig = new RewardedVideoConfig(
                    delayBetweenShowInSeconds,
                    retryDelayInSeconds,
                    metaToMediationPlacement
            );
            return this;
        }

        public Builder setBannerConfig(@NonNull Map<String, String> metaToMediationPlacement) {
            checkNotNull(metaToMediationPlacement);
            this.bannerConfig = new BannerConfig(metaToMediationPlacement);
            return this;
        }

        public Builder setDebugLogEnabled(boolean enableDebugLog) {
            this.enableDebugLog = enableDebugLog;
            return this;
        }

        public Builder setInterstitialConfig(
                int delayBetweenShowInSeconds,
                @NonNull Map<String, String> metaToMediationPlacement) {
            checkNotNull(metaToMediationPlacement);
            this.interstitialConfig = new InterstitialConfig(
                    delayBetweenShowInSeconds,
                    metaToMediationPlacement
            );
            return this;
        }

        public Builder setNativeAdsConfig(@NonNull Map<String, String> nativeAdsConfig) {
            checkNotNull(nativeAdsConfig);
            this.nativeAdsConfig = new NativeAdsConfig(nativeAdsConfig);
            return this;
        }

        /**
         * Takes only a retry delay, unlike setAppOpenAdConfig, which also takes a delay between
         * shows.
         */
        public Builder setRewardedVideoConfig(
                int retryDelayInSeconds,
                @NonNull Map<String, String> metaToMediationPlacement) {
            checkNotNull(metaToMediationPlacement);
            this.rewardedVideoConfig = new PlacementMapper(retryDelayInSeconds, metaToMediationPlacement);
            return this;
        }
    }
}
