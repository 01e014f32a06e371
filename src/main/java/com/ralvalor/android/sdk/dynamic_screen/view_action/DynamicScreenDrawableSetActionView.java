/*
 * Builds a DrawableSetAction from attributes declared on a layout element. The constructors read a
 * target id and up to six density-specific URLs for each of source, background and foreground into
 * immutable Image holders, which the setters replace with updated copies. When inflation finishes,
 * each Image is resolved against the current device density, the direct children are scanned for
 * nested actions and a filter, and the result is stored for getAction, which throws until then.
 * The view never positions or draws anything itself.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction;

import rendaria.DrawableDensity;
import rendaria.DynamicScreenGraph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class DynamicScreenDrawableSetActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Each key string matches the name of a styleable attribute read in init, so callers can refer
     * to the attributes by name.
     */
    public static final String targetKey = DynamicScreenActionViewUtils.target;
    public static final String srcUrlKey = "ds_drawableSetSrcUrl";
    public static final String srcMdpiUrlKey = "ds_drawableSetSrcMdpiUrl";
    public static final String srcHdpiUrlKey = "ds_drawableSetSrcHdpiUrl";
    public static final String srcXhdpiUrlKey = "ds_drawableSetSrcXhdpiUrl";
    public static final String srcXxhdpiUrlKey = "ds_drawableSetSrcXxhdpiUrl";
    public static final String srcXxxhdpiUrlKey = "ds_drawableSetSrcXxxhdpiUrl";
    public static final String backgroundUrlKey = "ds_drawableSetBackgroundUrl";
    public static final String backgroundMdpiUrlKey = "ds_drawableSetBackgroundMdpiUrl";
    public static final String backgroundHdpiUrlKey = "ds_drawableSetBackgroundHdpiUrl";
    public static final String backgroundXhdpiUrlKey = "ds_drawableSetBackgroundXhdpiUrl";
    public static final String backgroundXxhdpiUrlKey = "ds_drawableSetBackgroundXxhdpiUrl";
    public static final String backgroundXxxhdpiUrlKey = "ds_drawableSetBackgroundXxxhdpiUrl";
    public static final String foregroundUrlKey = "ds_drawableSetForegroundUrl";
    public static final String foregroundMdpiUrlKey = "ds_drawableSetForegroundMdpiUrl";
    public static final String foregroundHdpiUrlKey = "ds_drawableSetForegroundHdpiUrl";
    public static final String foregroundXhdpiUrlKey = "ds_drawableSetForegroundXhdpiUrl";
    public static final String foregroundXxhdpiUrlKey = "ds_drawableSetForegroundXxhdpiUrl";
    public static final String foregroundXxxhdpiUrlKey = "ds_drawableSetForegroundXxxhdpiUrl";

    /**
     * Stays 0 when the layout declares no target, because getResourceId falls back to 0.
     */
    private int targetResId;
    /**
     * Set in init during construction; the setters swap in a new Image rather than changing this
     * one.
     */
    private Image srcImage;
    private Image backgroundImage;
    private Image foregroundImage;
    /**
     * Null until onFinishInflate runs, which is what getAction checks.
     */
    private DrawableSetAction action;

    /**
     * Constructor.
     */
    public DynamicScreenDrawableSetActionView(Context context) {
        super(context);
        // No attribute set and no default style are passed, so the images hold only URLs the theme
        // might supply.
        init(context, null, 0);
    }

    /**
     * Constructor.
     */
    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Constructor.
     */
    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * This method parses attributes and returns a map of density to some url.
     *
     * @param a          attributes to parse
     * @param attributes a map ot density to attribute id where to find the associated url
     * @return a map of density to url
     */
    private Map<DrawableDensity.Density, String> readUrls(TypedArray a, Map<DrawableDensity.Density, Integer> attributes) {
        // Only densities whose attribute holds a string are added, so an element that declares
        // none yields an empty map rather than null entries.
        Map<DrawableDensity.Density, String> map = new HashMap<>();
        for (DrawableDensity.Density density : attributes.keySet()) {
            Integer id = attributes.get(density);
            // getString returns null for an attribute that is not set; that density is then left
            // out.
            String src = a.getString(id);
            if (src != null) {
                map.put(density, src);
            }
        }
        return map;
    }

    /**
     * Read the view custom attributes.
     *
     * @param context      Context
     * @param attrs        Attributes
     * @param defStyleAttr Style Attributes
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled once every attribute is read; see the end of this
        // method.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenDrawableSetActionView,
                defStyleAttr, 0);
        targetResId = a.getResourceId(R.styleable.DynamicScreenDrawableSetActionView_ds_target, 0);

        {
            // Default is the unqualified URL; resolve tries it last, after every density-specific
            // one.
            Map<DrawableDensity.Density, Integer> imageUrlAttributes = new HashMap<>();
            imageUrlAttributes.put(DrawableDensity.Density.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcMdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcHdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxxhdpiUrl);
            srcImage = new Image(readUrls(a, imageUrlAttributes));
        }

        {
            Map<DrawableDensity.Density, Integer> imageUrlAttributes = new HashMap<>();
            imageUrlAttributes.put(DrawableDensity.Density.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundMdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundHdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxxhdpiUrl);
            backgroundImage = new Image(readUrls(a, imageUrlAttributes));
        }

        {
            Map<DrawableDensity.Density, Integer> imageUrlAttributes = new HashMap<>();
            imageUrlAttributes.put(DrawableDensity.Density.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundMdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundHdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxhdpiUrl);
            imageUrlAttributes.put(DrawableDensity.Density.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxxhdpiUrl);
            foregroundImage = new Image(readUrls(a, imageUrlAttributes));
        }

        // Recycled only after all three images are read, since the array cannot be used
        // afterwards.
        a.recycle();
    }

    /**
     * This method set the background's URL for the DrawableSetAction.
     *
     * @param density the density of the background to set.
     * @param url     the background url
     */
    public void setBackgroundUrl(DrawableDensity.Density density, String url) {
        // Image is immutable, so withUrl returns a copy. A call made after onFinishInflate does
        // not change the action that was already built.
        if (backgroundImage != null) {
            backgroundImage = backgroundImage.withUrl(density, url);
        } else {
            // With no existing image, a single-entry map starts a new one.
            Map<DrawableDensity.Density, String> map = new HashMap<>();
            map.put(density, url);
            backgroundImage = new Image(map);
        }
    }

    /**
     * This method set the foreground's URL for the DrawableSetAction.
     *
     * @param density the density of the foreground to set.
     * @param url     the foreground url
     */
    public void setForegroundUrl(DrawableDensity.Density density, String url) {
        // Same copy-on-write update as setBackgroundUrl, applied to the foreground.
        if (foregroundImage != null) {
            foregroundImage = foregroundImage.withUrl(density, url);
        } else {
            Map<DrawableDensity.Density, String> map = new HashMap<>();
            map.put(density, url);
            foregroundImage = new Image(map);
        }
    }

    /**
     * This method set the source's URL for the DrawableSetAction.
     *
     * @param density the density of the source to set.
     * @param url     the source url
     */
    public void setSrcUrl(DrawableDensity.Density density, String url) {
        // Same copy-on-write update, applied to the source drawable.
        if (srcImage != null) {
            srcImage = srcImage.withUrl(density, url);
        } else {
            Map<DrawableDensity.Density, String> map = new HashMap<>();
            map.put(density, url);
            srcImage = new Image(map);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public Action getAction() {
        // Guards against use before onFinishInflate has built the action from the children.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Called when the inflate is finished. This will parse the inner views to find the inner nested
     * action and filter.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Only direct children are scanned; views nested deeper are not searched here.
        List<View> children = DynamicScreenActionViewUtils.getChildren(this);

        // No drawable is resolved in edit mode.
        final boolean edit = isInEditMode();
        // Each resolve may return null, either in edit mode or when no URL exists at or below the
        // current density. The action list may be empty, and findFilter falls back to a
        // constant-true filter when no child is a filter view.
        action = new DrawableSetAction(
                targetResId,
                srcImage.resolve(edit),
                backgroundImage.resolve(edit),
                foregroundImage.resolve(edit),
                DynamicScreenActionViewUtils.findActions(children),
                DynamicScreenActionViewUtils.findFilter(children)
        );
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Only has an effect when called before onFinishInflate, because the action captures the id at
     * that point.
     */
    public void setTargetResId(int resId) {
        targetResId = resId;
    }

    /**
     * Immutable holder that maps each density to a URL for one drawable slot.
     */
    public static final class Image {
        private final Map<DrawableDensity.Density, String> urls = new HashMap<>();

        /**
         * Copies the entries into its own map, so later changes to the caller's map do not reach
         * this Image.
         */
        private Image(Map<DrawableDensity.Density, String> urls) {
            this.urls.putAll(urls);
        }

        /**
         * Returns a URL-based source chosen for the current density, or null when nothing fits.
         */
        private DrawableSetAction.Src resolve(boolean editMode) {
            if (editMode) return null;

            // Ordered from largest to smallest density, with Default last as the final fallback.
            final DrawableDensity.Density[] sorted = {
                    DrawableDensity.Density.Xxxhdpi,
                    DrawableDensity.Density.Xxhdpi,
                    DrawableDensity.Density.Xhdpi,
                    DrawableDensity.Density.Hdpi,
                    DrawableDensity.Density.Mdpi,
                    DrawableDensity.Density.Default,
            };

            final DrawableDensity.Density currentDensity = DynamicScreenGraph.getDensityProvider().getCurrentDensity();

            // Walk from the biggest density down; once the current density is reached, take the first one with a url.
            boolean densityReached = false;
            // For example, with current density Xhdpi and URLs only for Xxhdpi and Mdpi, the walk
            // skips Xxxhdpi and Xxhdpi because the current density is not yet reached. It then
            // finds no URL at Xhdpi or Hdpi and returns Mdpi. A larger density is never picked,
            // even when it is the only one present.
            for (DrawableDensity.Density density : sorted) {
                if (!densityReached && density == currentDensity)
                    densityReached = true;
                if (densityReached && urls.containsKey(density))
                    return new DrawableSetAction.UrlSrc(Objects.requireNonNull(urls.get(density)));
            }
            // Reached when no URL exists at or below the current density, or when the current
            // density matches none of the six entries.
            return null;
        }

        /**
         * put overwrites any URL already stored for that density. The url must not be null, or
         * resolve throws from requireNonNull when it selects that density.
         */
        public Image withUrl(DrawableDensity.Density density, String url) {
            final HashMap<DrawableDensity.Density, String> newUrls = new HashMap<>(this.urls);
            newUrls.put(density, url);
            return new Image(newUrls);
        }
    }
}
