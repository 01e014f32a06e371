package com.ralvalor.sdk.publishing

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Binder for NativeAdView
 *
 * @param nativeLayout resource to use for the native ad view
 * @param titleTextView (Optional) resource id of a TextView to set the native ad title
 * @param bodyTextView (Optional) resource id of a TextView to set the native ad body text
 * @param starRatingContentView (Optional) resource id of a RatingView to set the native ad star rating
 * @param advertiserTextView (Optional) resource id of a TextView to set the native ad advertiser text
 * @param iconImageView (Optional) resource id of a ImageView to set the native ad icon
 * @param mediaContentView (Optional) resource id of a MediaView to set the native ad media
 * @param optionsContentView (Optional) resource id of a a FrameLayout to set the native ad options (i.e AdChoices Logo)
 * @param callToActionView (Optional) resource id of a Button to set the native ad call to action
 */
open class MwmNativeAdBinder(
    @LayoutRes internal val nativeLayout: Int,
    @IdRes internal val titleTextView: Int = 0,
    @IdRes internal val bodyTextView: Int = 0,
    @IdRes internal val starRatingContentView: Int = 0,
    @IdRes internal val advertiserTextView: Int = 0,
    @IdRes internal val iconImageView: Int = 0,
    @IdRes internal val mediaContentView: Int = 0,
    @IdRes internal val optionsContentView: Int = 0,
    @IdRes internal val callToActionView: Int = 0
) {
    /**
     * All ids start at 0, the same value the constructor uses for an optional view that is not
     * set. The layout is passed to build, so it cannot be left out. build passes the ids by
     * position after the named layout, in this order: title, body, star rating, advertiser, icon,
     * media, options, call to action. All of them are Int, so swapping two still compiles but
     * binds the wrong views. Any change to the constructor order must be mirrored in build.
     */
    class Builder {
        @LayoutRes
        private var nativeLayout: Int = 0
        @IdRes
        private var advertiserTextView: Int = 0
        @IdRes
        private var bodyTextView: Int = 0
        @IdRes
        private var callToActionView: Int = 0
        @IdRes
        private var iconImageView: Int = 0
        @IdRes
        private var mediaContentView: Int = 0
        @IdRes
        private var optionsContentView: Int = 0
        @IdRes
        private var starRatingContentView: Int = 0
        @IdRes
        private var titleTextView: Int = 0

        /**
         * @param advertiserResId (Optional) resource id of a TextView to set the native ad advertiser text
         */
        fun setAdvertiserTextView(@IdRes advertiserResId: Int) = apply {
            // Each setter returns this Builder, so calls can be chained, and a later call for the
            // same view replaces the earlier id.
            advertiserTextView = advertiserResId
        }

        /**
         * @param bodyTextIdRes resource id of a TextView to set the native ad body text
         */
        fun setBodyTextView(@IdRes bodyTextIdRes: Int) = apply { bodyTextView = bodyTextIdRes }

        /**
         * @param callToActionResId resource id of a Button to set the native ad call to action
         */
        fun setCallToActionView(@IdRes callToActionResId: Int) =
            apply { callToActionView = callToActionResId }

        /**
         * @param iconImageResId (Optional) resource id of a ImageView to set the native ad icon
         */
        fun setIconImageView(@IdRes iconImageResId: Int) = apply { iconImageView = iconImageResId }

        /**
         * @param mediaContentResId (Optional) resource id of a MediaView to set the native ad media
         */
        fun setMediaContentView(@IdRes mediaContentResId: Int) = apply { mediaContentView = mediaContentResId }

        /**
         * @param optionsContentResId (Optional) resource id of a a FrameLayout to set the native ad options (i.e AdChoices Logo)
         */
        fun setOptionsContentView(@IdRes optionsContentResId: Int) =
            apply { optionsContentView = optionsContentResId }

        /**
         * @param starRatingContentResId (Optional) resource id of a RatingView to set the native ad star rating
         */
        fun setStarRatingContentView(@IdRes starRatingContentResId: Int) =
            apply { starRatingContentView = starRatingContentResId }

        /**
         * @param titleIdRes (Optional) resource id of a TextView to set the native ad title
         */
        fun setTitleTextView(@IdRes titleIdRes: Int) = apply { titleTextView = titleIdRes }

        /**
         * @param nativeAdLayoutRes resource to use for the native ad view
         */
        fun build(@LayoutRes nativeAdLayoutRes: Int) = MwmNativeAdBinder(
            nativeLayout = nativeAdLayoutRes,
            titleTextView,
            bodyTextView,
            starRatingContentView,
            advertiserTextView,
            iconImageView,
            mediaContentView,
            optionsContentView,
            callToActionView
        )
    }
}
