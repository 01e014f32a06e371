/*
 * Frame layout whose background is a two-colour linear gradient built from its start colour, end
 * colour and orientation. Constructors read those values from XML attributes when they are given,
 * turn on outline clipping and build the first background. Each public setter changes one value
 * and builds a new GradientDrawable, so the latest call wins and no separate refresh is needed.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenGradientLinearView extends FrameLayout {

    /**
     * Public copies of the styleable attribute names that extractAttribute reads through
     * R.styleable.
     */
    public static final String ds_gradientLinearViewEndColor = "ds_gradientLinearViewEndColor";
    public static final String ds_gradientLinearViewOrientation = "ds_gradientLinearViewOrientation";
    public static final String ds_gradientLinearViewStartColor = "ds_gradientLinearViewStartColor";

    /**
     * Colours default to 0, which is fully transparent in ARGB, when no attribute or setter
     * provides one.
     */
    private int endColor = 0;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int startColor = 0;

    /**
     * Builds a new two-colour linear gradient running from startColor to endColor along the given
     * orientation.
     */
    private static Drawable createDrawable(final int startColor, final int endColor, final GradientDrawable.Orientation orientation) {
        final GradientDrawable drawable = new GradientDrawable(
                orientation,
                new int[]{startColor, endColor}
        );
        return drawable;
    }

    /**
     * The two-argument constructor uses this overload, so no theme style attribute supplies
     * defaults.
     */
    private void extractAttribute(final Context context, final AttributeSet attrs) {
        extractAttribute(context, attrs, 0);
    }

    /**
     * defStyleAttr is passed to obtainStyledAttributes so a theme style can supply defaults. The
     * TypedArray is recycled even if reading fails.
     */
    @SuppressWarnings("SameParameterValue")
    private void extractAttribute(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenGradientLinearView, defStyleAttr, 0);

        try {
            startColor = a.getColor(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewStartColor, 0);
            endColor = a.getColor(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewEndColor, 0);

            // Maps the integer attribute: 2 to 8 select the orientations below, while 0, 1 or any
            // other value falls back to TOP_BOTTOM.
            final int orientationValue = a.getInt(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewOrientation, 0);
            switch (orientationValue) {
                case 2:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }
        } finally {
            a.recycle();
        }
    }

    private static void setRoundBackground(final View view, final Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Every setter calls this, so each change replaces the background with a newly built drawable
     * rather than editing the old one.
     */
    private void setViewBackground() {
        setRoundBackground(this, createDrawable(startColor, endColor, orientation));
    }

    public DynamicScreenGradientLinearView(final Context context) {
        super(context);

        // Clipping to the outline makes the children follow the outline that the background
        // drawable reports.
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before the background is built, so the first drawable already uses
        // them.
        extractAttribute(context, attrs);

        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        extractAttribute(context, attrs, defStyleAttr);

        setClipToOutline(true);
        setViewBackground();
    }

    public void setEndColor(final int endColor) {
        this.endColor = endColor;
        setViewBackground();
    }

    public void setOrientation(final GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        setViewBackground();
    }

    /**
     * Accepts either a name or the same digit as the XML attribute: "left_right" and "7" both give
     * LEFT_RIGHT. Any unknown string gives TOP_BOTTOM, and a null string throws
     * NullPointerException from the switch.
     */
    public void setOrientation(final String orientation) {
        switch (orientation) {
            case "top_right_to_bottom_left":
            case "2":
                this.orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "right_left":
            case "3":
                this.orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "bottom_right_to_top_left":
            case "4":
                this.orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "bottom_top":
            case "5":
                this.orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "bottom_left_to_top_right":
            case "6":
                this.orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "left_right":
            case "7":
                this.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "top_left_to_bottom_right":
            case "8":
                this.orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                this.orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
        }
        setViewBackground();
    }

    /**
     * Like the other setters, this rebuilds the whole gradient at once, so colours and orientation
     * can be changed in any order.
     */
    public void setStartColor(final int startColor) {
        this.startColor = startColor;
        setViewBackground();
    }
}
