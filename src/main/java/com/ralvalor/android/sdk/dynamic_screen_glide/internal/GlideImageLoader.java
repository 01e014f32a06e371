/*
 * Loads images for the dynamic screens through Glide. Every URL request carries a User-Agent
 * header built from the config, and results are reported to the SDK's completion callbacks. The
 * activity overload hands a decoded drawable to a callback instead of a view. The ImageView
 * overloads let Glide put the image into the view; the URL variant of these also reports where the
 * image came from. Drawables and resource ids are loaded without headers or callbacks.
 */
package com.ralvalor.android.sdk.dynamic_screen_glide.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader;
import com.ralvalor.sdk.basekit.BaseConfig;

import fensaro.GlideBuildInfo;

/**
 * The dynamic screens' {@link ImageLoader} with Glide. Remote images are requested with the app's
 * user agent ("android/&lt;app id&gt;/&lt;version name&gt;").
 */
public final class GlideImageLoader implements ImageLoader {

    /**
     * Read on every URL request, so the header follows the values the config returns at that time.
     */
    private final BaseConfig baseConfig;

    public GlideImageLoader(BaseConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    private GlideUrl toGlideUrl(String url) {
        // For an app id "x" with version name "1.2" this gives "android/x/1.2".
        String userAgent = "android/" + baseConfig.getAppId() + "/" + baseConfig.getAppVersionName();
        return new GlideUrl(url, new LazyHeaders.Builder().setHeader("User-Agent", userAgent).build());
    }

    @Override
    public String getImplementationName() {
        // Names the loader implementation to the SDK; the version comes from the constant below.
        return "glide";
    }

    @Override
    public String getImplementationVersion() {
        // Reported next to the implementation name.
        return GlideBuildInfo.GLIDE_VERSION;
    }

    @Override
    public void load(Activity activity, String url, final DrawableCompletion completion) {
        // The request follows the activity's lifecycle in Glide. The no-argument CustomTarget asks
        // for the image at its original size.
        Glide.with(activity).load(toGlideUrl(url)).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                completion.onLoadSucceeded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The error drawable Glide offers is ignored; the callback gets a new exception
                // naming the URL.
                completion.onLoadFailed(new IllegalStateException("Glide failed to load " + url));
            }

            // The drawable now belongs to the completion, so clearing the target has nothing to
            // drop.
            @Override
            public void onLoadCleared(Drawable placeholder) {
                // nothing to release: the drawable was handed over
            }
        });
    }

    @Override
    public void load(String url, ImageView imageView, final Completion completion) {
        // Glide.with(imageView) ties the request to the view's host lifecycle, and the listener
        // only reports results.
        Glide.with(imageView).load(toGlideUrl(url)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Glide may pass a null exception, so the message falls back to one naming the
                // URL.
                completion.onLoadFailed(e == null ? "Glide failed to load " + url : e.getMessage());
                // Returning false leaves the target's own failure handling to Glide, so the view
                // still gets Glide's usual error behavior.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           com.bumptech.glide.load.DataSource dataSource,
                                           boolean isFirstResource) {
                // Maps Glide's source to the SDK enum and forwards whether this is the first
                // resource for the request.
                completion.onLoadSucceeded(toImageLoaderDataSource(dataSource), isFirstResource);
                // Returning false lets Glide set the drawable on the image view itself.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void load(Drawable drawable, ImageView imageView) {
        // No User-Agent or callback here, since the image is already in memory.
        Glide.with(imageView).load(drawable).into(imageView);
    }

    @Override
    public void load(int resourceId, ImageView imageView) {
        // Resource ids go straight to Glide, with no header and no completion.
        Glide.with(imageView).load(resourceId).into(imageView);
    }

    /**
     * Where Glide took an image from, as the SDK names it.
     */
    private static ImageLoader.DataSource toImageLoaderDataSource(com.bumptech.glide.load.DataSource dataSource) {
        // Each Glide source listed has a same-named SDK value; the default keeps the switch total
        // and yields OTHER.
        switch (dataSource) {
            case LOCAL:
                return ImageLoader.DataSource.LOCAL;
            case REMOTE:
                return ImageLoader.DataSource.REMOTE;
            case DATA_DISK_CACHE:
                return ImageLoader.DataSource.DATA_DISK_CACHE;
            case RESOURCE_DISK_CACHE:
                return ImageLoader.DataSource.RESOURCE_DISK_CACHE;
            case MEMORY_CACHE:
                return ImageLoader.DataSource.MEMORY_CACHE;
            default:
                return ImageLoader.DataSource.OTHER;
        }
    }
}
