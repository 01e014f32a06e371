/*
 * Hosts a View whose class is named at runtime. It builds that view by reflection through a
 * Context constructor and fills this frame with it. In edit mode or HIGHLIGHT_VIEWS template mode,
 * a template placeholder is drawn as a red labelled box instead of being loaded as a class. The
 * class path and embedded UI id come from XML attributes or the setters, and each class path
 * change reruns updateEmbeddedUi. The nested EmbeddedUiHostImpl is the API the embedded view
 * calls: it sends actions and events to the nearest enclosing page container and reports user
 * status from the shared UserQualifier, whose listener it registers only while the view is
 * attached to a window.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView;
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;
import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;

import rendaria.DynamicScreenGraph;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DynamicScreenEmbeddedUiHostView extends FrameLayout {
    /**
     * Holds the same text as the styleable attribute name for the class path; this class reads the
     * attribute through R.styleable, not through this constant.
     */
    @SuppressWarnings("all")
    public static final String classPathAttributeName = "ds_embedded_ui_host_view_class_path";

    @SuppressWarnings("all")
    public static final String idAttributeName = "ds_embedded_ui_host_view_id";

    /**
     * Created by a field initializer, which runs after the FrameLayout super constructor, so the
     * helper can already call isInEditMode on this view.
     */
    private final EmbeddedUiHostImpl embeddedUiHost = new EmbeddedUiHostImpl(this);

    /**
     * Null until an attribute or setter supplies it, and updateEmbeddedUi and onDraw do nothing
     * while it is null. Otherwise it holds either a fully qualified View class name or a
     * placeholder of the form matched by isEmbeddedUiPlaceholder.
     */
    private String embeddedUiHostClassPath;

    /**
     * Requires a public constructor that takes only a Context. A missing constructor, an access
     * failure, an abstract class or an exception thrown by the constructor is rethrown as
     * IllegalStateException, and a class that is not a View fails the cast with
     * ClassCastException.
     */
    private static View createView(final Class<?> embeddedUiClass, final Context context) {
        try {
            final Constructor<?> constructor = embeddedUiClass.getConstructor(Context.class);
            return (View) constructor.newInstance(context);
        } catch (final NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * An unknown name becomes an IllegalStateException, so a bad class path fails view creation
     * rather than leaving the host empty.
     */
    private static Class<?> loadClass(final String path) {
        try {
            return Class.forName(path);
        } catch (final ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Reads no attributes, so nothing is shown until setEmbeddedUiHostClassPath is called.
     */
    public DynamicScreenEmbeddedUiHostView(final Context context) {
        super(context);
    }

    public DynamicScreenEmbeddedUiHostView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DynamicScreenEmbeddedUiHostView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Turns the current class path into content. For example, "{{ .EmbeddedUi.promo.ID }}" in
     * highlight mode only enables drawing, while a class name such as my.pkg.BannerView is loaded,
     * instantiated and becomes the only full-size child.
     */
    private void updateEmbeddedUi() {
        if (embeddedUiHostClassPath == null) return;

        // In edit mode or HIGHLIGHT_VIEWS a placeholder names no real class, so it is drawn as a
        // label; a path that is not a placeholder is still instantiated in these modes.
        if (isInEditMode() || isHighlightViewsMode()) {
            if (isEmbeddedUiPlaceholder()) {
                // Placeholders are drawn in onDraw instead of being instantiated
                setWillNotDraw(false);
                invalidate();
                return;
            }
        } else if (isEmbeddedUiPlaceholder()) {
            throw new IllegalStateException("There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS");
        }

        final View view = createView(loadClass(embeddedUiHostClassPath), getContext());

        // Clearing first keeps exactly one embedded child when the path is set again.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EmbeddedUiHost getEmbeddedUiHost() {
        return embeddedUiHost;
    }

    @SuppressWarnings("SameParameterValue")
    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenEmbeddedUiHostView, 0, 0);

        try {
            embeddedUiHostClassPath = a.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_class_path);

            embeddedUiHost.setEmbeddedUiId(a.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_id));

            updateEmbeddedUi();
        } finally {
            a.recycle();
        }
    }

    /**
     * Because of the ^ and $ anchors, only a whole string of this form matches: "{{
     * .EmbeddedUi.promo.ID }}" matches, while "x{{ .EmbeddedUi.promo.ID }}" does not. Callers
     * check the path for null first, since Pattern.matcher does not accept null.
     */
    private boolean isEmbeddedUiPlaceholder() {
        final Pattern pattern = Pattern.compile("^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}$");
        final Matcher matcher = pattern.matcher(embeddedUiHostClassPath);
        return matcher.find();
    }

    /**
     * Reads the global debug parameters on every call, so a change of template mode takes effect
     * on the next update or draw.
     */
    private boolean isHighlightViewsMode() {
        final DebugParams debugParams = DynamicScreenGraph.getDebugParamsHolder().getDebugParams();
        return debugParams.getTemplateMode() == DebugParams.TemplateMode.HIGHLIGHT_VIEWS;
    }

    /**
     * Registration follows the window lifecycle and is paired with detach in onDetachedFromWindow,
     * so the shared qualifier does not keep calling a detached view.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        embeddedUiHost.attach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        embeddedUiHost.detach();
    }

    /**
     * Only a placeholder is drawn here, and only in HIGHLIGHT_VIEWS mode; a real embedded view
     * draws itself as a child.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isHighlightViewsMode() && embeddedUiHostClassPath != null) {
            if (isEmbeddedUiPlaceholder()) {
                canvas.drawColor(Color.RED);

                final Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(25);
                final Rect bounds = new Rect();
                paint.getTextBounds(embeddedUiHostClassPath, 0, embeddedUiHostClassPath.length(), bounds);
                // x centres the measured text width: a width of 400 and a text width of 120 give x
                // = 140. y is the text baseline at half the height, so the text sits just above
                // the vertical centre.
                canvas.drawText(embeddedUiHostClassPath, (getMeasuredWidth() - bounds.width()) / 2, getMeasuredHeight() / 2, paint);
            }
        }
    }

    /**
     * Rebuilds the content right away. Passing null leaves the current children in place, because
     * updateEmbeddedUi returns before removeAllViews.
     */
    public void setEmbeddedUiHostClassPath(final String embeddedUiHostClassPath) {
        this.embeddedUiHostClassPath = embeddedUiHostClassPath;
        updateEmbeddedUi();
    }

    /**
     * Only stores the id used when forwarding embedded UI events; it does not rebuild the view.
     */
    public void setEmbeddedUiId(final String embeddedUiId) {
        embeddedUiHost.setEmbeddedUiId(embeddedUiId);
    }

    /**
     * Routes actions and events from the embedded view up the view tree to its page container, and
     * exposes user status from the shared UserQualifier.
     */
    public static class EmbeddedUiHostImpl implements EmbeddedUiHost {
        private final View hostView;

        private EmbeddedUiHostImpl(View hostView) {
            this.hostView = hostView;
            // userQualifier stays null in edit mode, and attach and detach skip listener
            // registration there.
            if (!hostView.isInEditMode()) {
                userQualifier = DynamicScreenGraph.getUserQualifier();
            }
        }

        /**
         * Built once so that the same instance can be added to the UserQualifier and later removed
         * from it.
         */
        private final UserQualifier.Listener qualifierListener = createQualifierListener();
        /**
         * Own copy of the SKUs last given to setInAppSkus; it decides free trial eligibility in
         * getUserStatus.
         */
        private final List<String> inAppSkus = new ArrayList<>();
        private UserQualifier userQualifier;
        private Listener listener;
        private String embeddedUiId;

        @Override
        public void executeAction(final Action action) {
            // Both ancestor types are searched along the whole parent chain. Exactly one of them
            // must be found, otherwise IllegalStateException is thrown.
            final PageContainerSinglePageView singlePageView = findParentOfType(PageContainerSinglePageView.class);
            final PageContainerHorizontalMultiPagesPageView multiPagesPageView = findParentOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (singlePageView != null && multiPagesPageView != null) {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            } else if (singlePageView != null) {
                singlePageView.executeAction(action);
            } else if (multiPagesPageView != null) {
                multiPagesPageView.executeAction(action);
            } else {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        @Override
        public InApp getInApp(final String inAppId) {
            return DynamicScreenGraph.getInAppProvider().getInApp(inAppId);
        }

        @Override
        public UserStatus getUserStatus() {
            // Builds a fresh snapshot on each call. The free trial flag depends on the SKUs last
            // passed to setInAppSkus, which is an empty list if none were set.
            return new UserStatus(userQualifier.isPremium(),
                    userQualifier.isAccountValidated(),
                    userQualifier.isAccountRegistered(),
                    userQualifier.containsSubscriptionEligibleToFreeTrial(inAppSkus));
        }

        @Override
        public void sendEmbeddedUiEventActionDone(final String eventType, final String data) throws JSONException {
            final PageContainerSinglePageView singlePageView = findParentOfType(PageContainerSinglePageView.class);
            final PageContainerHorizontalMultiPagesPageView multiPagesPageView = findParentOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (singlePageView != null && multiPagesPageView != null) {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            } else if (singlePageView != null) {
                // The two container types receive the event through different methods. Both get
                // the id from setEmbeddedUiId, which is null if it was never set.
                singlePageView.executeEmbeddedAction(embeddedUiId, eventType, data);
            } else if (multiPagesPageView != null) {
                multiPagesPageView.sendEmbeddedUiEvent(embeddedUiId, eventType, data);
            } else {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        public void setEmbeddedUiId(final String embeddedUiId) {
            this.embeddedUiId = embeddedUiId;
        }

        @Override
        public void setInAppSkus(final List<String> inAppSkus) {
            // Copies the elements, so later changes to the caller's list do not affect status; a
            // null list throws from addAll.
            this.inAppSkus.clear();
            this.inAppSkus.addAll(inAppSkus);
        }

        @Override
        public void setListener(final Listener listener) {
            this.listener = listener;
        }

        private UserQualifier.Listener createQualifierListener() {
            // The listener field is read once into a local, so the null check and the call use the
            // same reference.
            return () -> {
                final Listener listener = this.listener;
                if (listener == null) return;
                listener.onUserStatusChanged();
            };
        }

        public void attach() {
            if (!hostView.isInEditMode()) userQualifier.addListener(qualifierListener);
        }

        public void detach() {
            if (!hostView.isInEditMode()) userQualifier.removeListener(qualifierListener);
        }

        @SuppressWarnings("unchecked")
        private <T extends View> T findParentOfType(final Class<T> parentClass) {
            ViewParent parent = hostView.getParent();
            View parentView = (View) parent;
            while (parentView != null) {
                if (parentClass.isInstance(parentView)) return (T) parentView;
                parent = parentView.getParent();
                parentView = parent instanceof View ? (View) parent : null;
            }
            return null;
        }
    }

    public interface EmbeddedUiHost {
        interface Listener {
            void onUserStatusChanged();
        }

        /**
         * Immutable snapshot of the user's flags, built by getUserStatus.
         */
        class UserStatus {
            private final boolean premium;
            private final boolean accountValidated;
            private final boolean accountRegistered;
            private final boolean freeTrialEligible;

            public UserStatus(final boolean premium, final boolean accountValidated, final boolean accountRegistered, final boolean freeTrialEligible) {
                this.premium = premium;
                this.accountValidated = accountValidated;
                this.accountRegistered = accountRegistered;
                this.freeTrialEligible = freeTrialEligible;
            }

            public boolean isAccountRegistered() {
                return accountRegistered;
            }

            public boolean isAccountValidated() {
                return accountValidated;
            }

            public boolean isFreeTrialEligible() {
                return freeTrialEligible;
            }

            public boolean isPremium() {
                return premium;
            }
        }

        /**
         * The implementation forwards this to the enclosing page container.
         */
        void executeAction(Action action);

        InApp getInApp(final String inAppId);

        UserStatus getUserStatus();

        /**
         * Reports an embedded UI event with its type and data to the page container; it may throw
         * JSONException.
         */
        void sendEmbeddedUiEventActionDone(String eventType, String data) throws JSONException;

        void setInAppSkus(List<String> inAppSkus);

        void setListener(Listener listener);
    }
}
