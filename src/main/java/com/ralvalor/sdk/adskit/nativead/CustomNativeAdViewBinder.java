/*
 * Holds the layout id and the ids of the child views a native ad is bound to. Callers set them
 * through the Builder, and they are read-only afterwards. Any view id whose setter is never called
 * stays -1, and build supplies the layout id.
 */
package com.ralvalor.sdk.adskit.nativead;

public class CustomNativeAdViewBinder {

    /**
     * Layout resource id, always supplied by Builder.build, so unlike the view ids it has no -1
     * default.
     */
    private int nativeLayout;

    /**
     * -1 marks a view the builder did not set; the constructor overwrites all eight of these
     * initial values.
     */
    private int titleTextView = -1;
    private int bodyTextView = -1;
    private int callToActionView = -1;
    private int iconImageView = -1;
    private int mediaContentView = -1;
    private int advertiserTextView = -1;
    private int starRatingContentView = -1;
    private int optionsContentView = -1;


    /**
     * Only Builder.build calls this; it copies each int, so changing the builder later does not
     * change an existing binder.
     */
    private CustomNativeAdViewBinder(int layoutId, Builder builder){
        this.nativeLayout = layoutId;
        this.titleTextView = builder.titleTextView;
        this.bodyTextView = builder.bodyTextView;
        this.starRatingContentView = builder.starRatingContentView;
        this.advertiserTextView = builder.advertiserTextView;
        this.iconImageView = builder.iconImageView;
        this.mediaContentView = builder.mediaContentView;
        this.optionsContentView = builder.optionsContentView;
        this.callToActionView = builder.callToActionView;
    }

    /**
     * Each view getter returns -1 for any view the builder never set.
     */
    public int getAdvertiserTextView() {
        return advertiserTextView;
    }

    public int getBodyTextView() {
        return bodyTextView;
    }

    public int getCallToActionView() {
        return callToActionView;
    }

    public int getIconImageView() {
        return iconImageView;
    }

    public int getMediaContentView() {
        return mediaContentView;
    }

    public int getNativeLayout() {
        return nativeLayout;
    }

    public int getOptionsContentView() {
        return optionsContentView;
    }

    public int getStarRatingContentView() {
        return starRatingContentView;
    }

    public int getTitleTextView() {
        return titleTextView;
    }

    /**
     * Chainable setters: each one stores a single id and returns the same builder, e.g. new
     * Builder().setTitleTextView(R.id.title).build(R.layout.ad). No setter checks its id, so
     * passing -1 is the same as not calling it.
     */
    public static class Builder {
        private int titleTextView = -1;
        private int bodyTextView = -1;
        private int starRatingContentView = -1;
        private int advertiserTextView = -1;
        private int iconImageView = -1;
        private int mediaContentView = -1;
        private int optionsContentView = -1;
        private int callToActionView = -1;

        public Builder setTitleTextView(int id) {
            this.titleTextView = id;
            return this;
        }

        public Builder setBodyTextView(int id) {
            this.bodyTextView = id;
            return this;
        }

        public Builder setStarRatingContentView(int id) {
            this.starRatingContentView = id;
            return this;
        }

        public Builder setAdvertiserTextView(int id) {
            this.advertiserTextView = id;
            return this;
        }

        public Builder setOptionsContentView(int id) {
            this.optionsContentView = id;
            return this;
        }

        public Builder setIconImageView(int id) {
            this.iconImageView = id;
            return this;
        }

        public Builder setMediaContentView(int id) {
            this.mediaContentView = id;
            return this;
        }

        public Builder setCallToActionView(int id) {
            this.callToActionView = id;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate binder from the builder's
         * current values.
         */
        public CustomNativeAdViewBinder build(int layoutId){
            return new CustomNativeAdViewBinder(layoutId, this);
        }
    }
}
