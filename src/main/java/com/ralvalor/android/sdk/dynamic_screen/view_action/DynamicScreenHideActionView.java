/*
 * Builds a HideAction from a target id, a hide mode and any actions and filter nested as direct
 * children. Attributes are read at construction, and the setters can override them before
 * inflation finishes. onFinishInflate then builds the action, and getAction throws if called
 * before that. The hide mode is always one of two values: View.GONE or View.INVISIBLE.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DynamicScreenHideActionView extends ViewGroup implements DynamicScreenActionView {

    public static final String targetKey = DynamicScreenActionViewUtils.target;
    public static final String hideVisibilityKey = "ds_hideVisibility";

    private int targetResId;
    /**
     * Starts as INVISIBLE; readAttributes overwrites it in every constructor.
     */
    private int visibility = View.INVISIBLE;
    private HideAction action;

    /**
     * Constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public DynamicScreenHideActionView(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    /**
     * Constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public DynamicScreenHideActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    /**
     * Constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public DynamicScreenHideActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor
     */
    @SuppressWarnings("WeakerAccess")
    public DynamicScreenHideActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes goes only to the attribute lookup, not to the superclass constructor.
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read the view custom attributes.
     *
     * @param context      Context
     * @param attrs        Attributes
     * @param defStyleAttr Style Attributes
     * @param defStyleRes  Style resource
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenHideActionView,
                defStyleAttr, defStyleRes);
        targetResId = a.getResourceId(R.styleable.DynamicScreenHideActionView_ds_target, 0);
        // Only the enum value 2 selects GONE; anything else, including a missing attribute (read
        // as 0), gives INVISIBLE. For example, 2 becomes View.GONE and 1 becomes View.INVISIBLE.
        visibility = a.getInt(R.styleable.DynamicScreenHideActionView_ds_hideVisibility, 0) == 2 ? View.GONE : View.INVISIBLE;
        a.recycle();
    }

    /**
     * @inheritDoc
     */
    @Override
    public Action getAction() {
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

        List<View> children = DynamicScreenActionViewUtils.getChildren(this);

        // Captures the target and visibility as they are now, so later setter calls do not affect
        // this action.
        action = new HideAction(
                targetResId,
                DynamicScreenActionViewUtils.findActions(children),
                DynamicScreenActionViewUtils.findFilter(children),
                visibility
        );
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Accepts "2" or "gone" for GONE. Matching is case-sensitive, so "GONE", null or any other
     * text gives INVISIBLE.
     */
    public void setHideVisibility(String hideVisibility) {
        if (hideVisibility == null) {
            visibility = View.INVISIBLE;
            return;
        }

        switch (hideVisibility) {
            case "2":
            case "gone":
                visibility = View.GONE;
                break;
            default:
                visibility = View.INVISIBLE;
        }
    }

    /**
     * Only takes effect if called before onFinishInflate builds the action.
     */
    public void setTargetResId(int resId) {
        targetResId = resId;
    }
}
