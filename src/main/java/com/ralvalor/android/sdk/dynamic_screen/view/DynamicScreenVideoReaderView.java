/*
 * Plays one video source inside a frame whose own size follows a width/height ratio, with an
 * optional image placeholder covering it until playback starts. Construction reads XML attributes,
 * inflates a layout holding the placeholder and a TransientVideoView, and hands the video view to
 * a VideoViewHolder that every playback call goes through. prepare() must run before playback: it
 * registers the holder callbacks that move preparationStatus from PREPARING to PREPARED, or back
 * to NOT_PREPARED on error. A startVideo() that comes early only sets a flag, which the prepared
 * callback honours. Audio focus, when enabled, is requested on start and abandoned on pause or
 * error. onMeasure sizes the frame from the ratio, and video size changes recentre and rescale the
 * video view inside it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoViewEvents;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoViewHolder;

import rendaria.AndroidAudioFocusManager;
import rendaria.AspectRatioCalculator;
import rendaria.AudioFocusManager;
import rendaria.DynamicScreenGraph;

import java.util.ArrayList;
import java.util.List;

import static rendaria.NonNullChecks.checkNotNull;

public class DynamicScreenVideoReaderView extends FrameLayout {

    /**
     * Reference used to compute this view's ratio.
     */
    public enum RatioReference {
        /**
         * Width is taken from the parent and height derived from it.
         */
        PARENT_WIDTH,
        /**
         * Height is taken from the parent and width derived from it.
         */
        PARENT_HEIGHT,
        /**
         * The smaller parent dimension drives the size; equal sides fall to height, as in
         * onMeasure.
         */
        MIN_PARENT_WIDTH_PARENT_HEIGHT,
        /**
         * The larger parent dimension drives the size; equal sides also fall to height.
         */
        MAX_PARENT_WIDTH_PARENT_HEIGHT
    }

    /**
     * Indicates the preparation status of this object.
     */
    public enum PreparationStatus {
        /**
         * Initial state, and the state again after a player error.
         */
        NOT_PREPARED,
        /**
         * Set by prepare() until the prepared or error callback fires.
         */
        PREPARING,
        /**
         * Only in this state does startVideo() play instead of deferring.
         */
        PREPARED
    }

    /**
     * Callback for various statuses of the preparation process.
     */
    public interface PrepareListener {

        /**
         * Called when the underlying player finishes preparing.
         * Note: No need to invoke {@link DynamicScreenVideoReaderView#startVideo()} from within this callback, that'll be done for you
         * if it was invoked beforehand.
         *
         * @param uri the uri of the source (that was) prepared
         */
        void onPrepared(String uri);

        /**
         * Called if the preparation fails.
         *
         * @param uri       the uri of the source (that was NOT) prepared
         * @param errorCode the code of the error
         * @param arg       the extra code of the error
         */
        void onError(String uri, int errorCode, int arg);

        /**
         * Called when {@link DynamicScreenVideoReaderView#prepare()} is invoked.
         *
         * @param uri the uri of the source (to be) prepared
         */
        void onPreparing(String uri);
    }

    /**
     * A no-op {@link PrepareListener} instance, to be used as a placeholder.
     */
    public static class NoOpPrepareListener implements PrepareListener {
        /**
         * Only the outer class creates instances: the default listener and the substitute when
         * setPrepareListener gets null, so prepareListener is never null.
         */
        private NoOpPrepareListener() {
            // Hidden constructor
        }

        @Override
        public void onPrepared(String uri) {
            // Can be safely ignored
        }

        @Override
        public void onError(String uri, int errorCode, int arg) {
            // Can be safely ignored
        }

        @Override
        public void onPreparing(String uri) {
            // Can be safely ignored
        }
    }

    //holder forwarding the player actions to the content view
    private final VideoViewHolder<View> videoViewHolder;

    //an optional placeholder to hide the video until it's ready
    private ImageView placeholder;

    /**
     * Requested in startVideo when requestAudioFocus is set; abandoned on pause, on player error,
     * or when the setting is switched off.
     */
    private final AudioFocusManager audioFocusManager;

    /**
     * Output buffer for AspectRatioCalculator, overwritten on every video size change.
     */
    private final PointF layoutParamsDimens = new PointF();

    //indicates the current preparation status of this object
    private PreparationStatus preparationStatus;

    /**
     * Read only by prepare(), so a new value has no effect until prepare() runs again.
     */
    private String sourceUri;

    private float ratioWidth;
    private float ratioHeight;
    private boolean videoLooping;
    /**
     * Set when startVideo() runs before preparation completes, so the prepared callback starts
     * playback; pauseVideo() clears it.
     */
    private boolean startWhenPrepared;
    private RatioReference ratioReference;
    private boolean requestAudioFocus;

    /**
     * Copy of the XML values as read at construction; the later setters do not update it.
     */
    private Attributes attributes;

    /**
     * Kept free of duplicates by addOnCompletionListener and called in insertion order on
     * completion.
     */
    private List<MediaPlayer.OnCompletionListener> onCompletionListeners;

    private PrepareListener prepareListener;

    //---------------------------------------------------------------------------------------------
    //region ### Constructors

    public DynamicScreenVideoReaderView(Context context) {
        super(context);
        this.videoViewHolder = new VideoViewHolder<>();
        this.audioFocusManager = new AndroidAudioFocusManager(getContext());
        this.preparationStatus = PreparationStatus.NOT_PREPARED;
        // Overwritten during buildView by the ratio reference attribute, whose absent value 4 maps
        // to MIN_PARENT_WIDTH_PARENT_HEIGHT.
        this.ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
        this.requestAudioFocus = true;
        this.onCompletionListeners = new ArrayList<>();
        this.prepareListener = new NoOpPrepareListener();
        // Must run last: extractAttributes uses requestAudioFocus as its fallback, and
        // setupContentView needs videoViewHolder.
        buildView(context, null, 0);
    }

    public DynamicScreenVideoReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.videoViewHolder = new VideoViewHolder<>();
        this.audioFocusManager = new AndroidAudioFocusManager(getContext());
        this.preparationStatus = PreparationStatus.NOT_PREPARED;
        this.ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
        this.requestAudioFocus = true;
        this.onCompletionListeners = new ArrayList<>();
        this.prepareListener = new NoOpPrepareListener();
        // Same ordering requirement as the first constructor.
        buildView(context, attrs, 0);
    }

    public DynamicScreenVideoReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.videoViewHolder = new VideoViewHolder<>();
        this.audioFocusManager = new AndroidAudioFocusManager(getContext());
        this.preparationStatus = PreparationStatus.NOT_PREPARED;
        this.ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
        this.requestAudioFocus = true;
        this.onCompletionListeners = new ArrayList<>();
        this.prepareListener = new NoOpPrepareListener();
        // Same ordering requirement as the first constructor.
        buildView(context, attrs, defStyleAttr);
    }

    //endregion


    //---------------------------------------------------------------------------------------------
    //region ### XML Constants

    public static final String ds_videoReaderLooping = "ds_videoReaderLooping";

    public static final String ds_videoReaderSrcUri = "ds_videoReaderSrcUri";
    public static final String ds_videoReaderSrcId = "ds_videoReaderSrcId";
    public static final String ds_videoReaderSrcPlaceholder = "ds_videoReaderSrcPlaceholder";

    public static final String ds_videoReaderRatioWidth = "ds_videoReaderRatioWidth";
    public static final String ds_videoReaderRatioHeight = "ds_videoReaderRatioHeight";
    public static final String ds_videoReaderRatioReference = "ds_videoReaderRatioReference";
    public static final String ds_videoReaderRatioWidthReference = "ds_videoReaderRatioWidthReference";
    public static final String ds_videoReaderRequestAudioFocus = "ds_videoReaderRequestAudioFocus";

    //endregion

    //---------------------------------------------------------------------------------------------
    //region ### Initialization

    //---------------------------------------------------------------------------------------------
    //region - Attributes


    private Attributes extractAttributes(Context context,
                                         AttributeSet attrs,
                                         int defStyle) {

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenVideoReaderView,
                defStyle,
                0
        );

        String sourceUri = a.getString(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcUri);
        // -1 marks an absent resource, matching Attributes.NO_RESOURCE and the checks in buildView
        // and setSourcePlaceHolder.
        int sourceId = a.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcId, -1);
        int placeholderId = a.getResourceId(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderSrcPlaceholder, -1);
        // Both ratio parts default to 1, a square frame when neither is set.
        this.ratioWidth = a.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidth, 1);
        this.ratioHeight = a.getFloat(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioHeight, 1);
        // The ratio reference attribute read next also assigns ratioReference, so the result comes
        // from it, defaulting to 4 (MIN_PARENT_WIDTH_PARENT_HEIGHT); a value outside 1-4 throws.
        setRatioWidthReference(a.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioWidthReference, true));
        setRatioReference(a.getInt(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRatioReference, 4));
        this.videoLooping = a.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderLooping, true);
        // Falls back to the field's current value, which the constructors set to true before this
        // runs.
        this.requestAudioFocus = a.getBoolean(R.styleable.DynamicScreenVideoReaderView_ds_videoReaderRequestAudioFocus, requestAudioFocus);

        a.recycle();

        // Built from the fields just written; the constructor checks again that a URI and an id
        // are not both given.
        return new Attributes(
                sourceUri,
                sourceId,
                placeholderId,
                ratioWidth,
                ratioHeight,
                ratioReference,
                videoLooping,
                requestAudioFocus
        );
    }

    //endregion


    //---------------------------------------------------------------------------------------------
    //region - View


    private void buildView(Context context, AttributeSet attrs, int defStyle) {

        // Read even in edit mode, so the ratio settings still shape the preview in onMeasure.
        attributes = extractAttributes(context, attrs, defStyle);

        // Returning here leaves placeholder and the holder's view unset.
        if (isInEditMode()) {
            // Nothing more to build in edit mode
            return;
        }

        View.inflate(context, R.layout.view_dynamic_screen_video_reader, this);
        placeholder = findViewById(R.id.view_dynamic_screen_video_reader_placeholder);

        String sourceUri = attributes.sourceUri;
        int sourceId = attributes.sourceId;

        // A layout that sets both a URI and a resource id fails here with
        // IllegalArgumentException.
        assertSourceCoherence(sourceUri, sourceId);

        if (sourceUri != null) {
            this.sourceUri = sourceUri;
        } else if (sourceId != -1) {
            this.sourceUri = "android.resource://" + context.getApplicationContext().getPackageName() + "/" + sourceId;
        }

        // Comes after inflation because it writes to the placeholder view found above.
        setSourcePlaceHolder(attributes.placeholderId);

        setupContentView();
    }

    private static void assertSourceCoherence(String sourceUri, int sourceId) {
        if (sourceUri != null && sourceId != -1) {
            throw new IllegalArgumentException("Do not use the sourceUri and sourceId at the same time");
        }
    }

    /**
     * Immutable copy of the XML values; the constructor enforces the same single-source rule as
     * buildView and requires a non-null ratio reference.
     */
    public static class Attributes {

        final String sourceUri;
        final int sourceId;
        final int placeholderId;

        /**
         * The same -1 sentinel the reader uses for absent resource ids.
         */
        final static private int NO_RESOURCE = -1;

        final float ratioWidth;
        final float ratioHeight;
        final RatioReference ratioReference;
        final boolean videoLooping;
        final boolean requestAudioFocus;

        public Attributes(String sourceUri,
                          int sourceId,
                          int placeholderId,
                          float ratioWidth,
                          float ratioHeight,
                          RatioReference ratioReference,
                          boolean videoLooping,
                          boolean requestAudioFocus) {

            assertSourceCoherence(sourceUri, sourceId);

            checkNotNull(ratioReference);

            this.sourceUri = sourceUri;
            this.sourceId = sourceId;
            this.placeholderId = placeholderId;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.ratioReference = ratioReference;
            this.videoLooping = videoLooping;
            this.requestAudioFocus = requestAudioFocus;
        }

    }

    private void setupContentView() {
        // From here on, playback calls reach this view only through the holder.
        TransientVideoView videoView = findViewById(R.id.view_dynamic_screen_video_reader_video);
        videoViewHolder.setView(videoView);
    }

    //endregion

    //endregion


    //---------------------------------------------------------------------------------------------
    //region ### Public

    //---------------------------------------------------------------------------------------------
    //region - View

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used; the measure mode is ignored and both resulting specs are
        // EXACTLY.
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        final boolean isViewWidthPrioritized;
        switch (ratioReference) {
            case PARENT_WIDTH: {
                isViewWidthPrioritized = true;
                break;
            }
            // Example: a 1080x1920 parent prioritizes width here, but height under MAX below.
            case MIN_PARENT_WIDTH_PARENT_HEIGHT: {
                isViewWidthPrioritized = parentWidth < parentHeight;
                break;
            }
            case MAX_PARENT_WIDTH_PARENT_HEIGHT: {
                isViewWidthPrioritized = parentWidth > parentHeight;
                break;
            }
            case PARENT_HEIGHT:
            default: {
                isViewWidthPrioritized = false;
                break;
            }
        }

        if (isViewWidthPrioritized) {
            // Example: ratio 16:9 with parent width 1080 gives height (int)(1080 * 0.5625) = 607,
            // the fraction truncated.
            final float ratio = ratioHeight / ratioWidth;
            //compute width first
            int width = parentWidth;
            //compute height with width prioritized
            int height = (int) (width * ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        } else {
            // Example: ratio 16:9 with parent height 1920 gives width (int)(1920 * 1.7778) = 3413,
            // which can exceed the parent width since nothing clamps it.
            final float ratio = ratioWidth / ratioHeight;
            //compute height first
            int height = parentHeight;
            //compute width with height prioritized
            int width = (int) (height * ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        }
    }


    //endregion


    //---------------------------------------------------------------------------------------------
    //region - Video

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        checkNotNull(onCompletionListener);
        // Listeners equal to one already present are ignored, so each fires once per completion.
        if (!this.onCompletionListeners.contains(onCompletionListener)) {
            this.onCompletionListeners.add(onCompletionListener);
        }
    }

    public void removeOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        // Removing a listener that was never added does nothing.
        this.onCompletionListeners.remove(onCompletionListener);
    }

    public void pauseVideo() {
        // Clearing the flag keeps a pending startVideo() from playing once preparation finishes.
        startWhenPrepared = false;
        videoViewHolder.pause();
        audioFocusManager.abandon();
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        // Null becomes a no-op listener, so the callbacks never need a null check.
        this.prepareListener = prepareListener != null ? prepareListener : new NoOpPrepareListener();
    }

    public void prepare() {
        // Captured so each callback below reports the URI this call prepared, even if sourceUri
        // changes later.
        final String uri = sourceUri;
        // With no source set, status and listeners stay as they were.
        if (uri == null) {
            return;
        }
        preparationStatus = PreparationStatus.PREPARING;
        // onPreparing fires before the holder receives the source.
        prepareListener.onPreparing(uri);
        videoViewHolder.setSource(uri);
        videoViewHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparationStatus = PreparationStatus.PREPARED;
                prepareListener.onPrepared(uri);
                // Looping is applied here because setVideoLooping reaches the player only once it
                // is PREPARED.
                mp.setLooping(videoLooping);
                // Replays a startVideo() that arrived early; it now sees PREPARED and plays.
                if (startWhenPrepared) {
                    startVideo();
                }
            }
        });
        videoViewHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Back to NOT_PREPARED, so a later startVideo() defers again instead of playing.
                preparationStatus = PreparationStatus.NOT_PREPARED;
                prepareListener.onError(uri, what, extra);
                audioFocusManager.abandon();
                // Returning true tells MediaPlayer the error was handled.
                return true;
            }
        });
        videoViewHolder.setOnVideoSizeChangedListener(new VideoViewEvents.VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(VideoViewEvents videoViewEvents) {
                // Refits the video view to the new video dimensions within the current frame size.
                updateTextureViewSize();
            }
        });
        videoViewHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Fans the holder's single completion callback out to every registered listener in
                // insertion order.
                for (MediaPlayer.OnCompletionListener onCompletionListener : onCompletionListeners) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
    }


    public void startVideo() {
        // Before preparation the request is only remembered, and the prepared callback replays it.
        if (preparationStatus != PreparationStatus.PREPARED) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        if (requestAudioFocus) {
            // Focus is requested before playback starts.
            audioFocusManager.request();
        }
        videoViewHolder.start();
        // The placeholder is hidden only once playback starts, not when preparation ends.
        placeholder.setVisibility(GONE);
    }

    private void updateTextureViewSize() {
        // Uses the laid-out size, which is 0 before the first layout.
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final View contentView = videoViewHolder.getView();
        if (contentView == null) {
            return;
        }

        final int videoWidth = videoViewHolder.getVideoWidth();
        final int videoHeight = videoViewHolder.getVideoHeight();

        // Writes its result into layoutParamsDimens as x for width and y for height, truncated to
        // int below.
        AspectRatioCalculator.calculate(viewWidth, viewHeight, videoWidth, videoHeight, layoutParamsDimens);

        final int width = (int) layoutParamsDimens.x;
        final int height = (int) layoutParamsDimens.y;

        // New centred params each time, so the video view sits in the middle of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        contentView.setLayoutParams(layoutParams);
    }

    //endregion


    //---------------------------------------------------------------------------------------------
    //region - Properties

    public void setRatioWidth(float ratioWidth) {
        // Takes effect on the next measure pass; nothing here requests one.
        this.ratioWidth = ratioWidth;
    }

    public void setRatioHeight(float ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public void setVideoLooping(boolean looping) {
        // An unchanged value is ignored.
        if (looping == videoLooping) {
            return;
        }
        this.videoLooping = looping;
        // Before preparation the value is only stored, and the prepared callback applies it.
        if (preparationStatus == PreparationStatus.PREPARED) {
            videoViewHolder.setLooping(videoLooping);
        }
    }

    public void setVideoRequestAudioFocus(boolean requestAudioFocus) {
        if (requestAudioFocus == this.requestAudioFocus) {
            return;
        }
        this.requestAudioFocus = requestAudioFocus;
        // Focus changes at once, whether or not a video is playing.
        if (requestAudioFocus) {
            this.audioFocusManager.request();
        } else {
            this.audioFocusManager.abandon();
        }
    }

    public void setSourceUri(String sourceUri) {
        // Applies on the next prepare(); null makes prepare() do nothing.
        this.sourceUri = sourceUri;
    }

    public void setSourceId(int sourceId) {
        // Same URI form as buildView; it replaces any URI set earlier.
        this.sourceUri = "android.resource://" + getContext().getApplicationContext().getPackageName() + "/" + sourceId;
    }

    public void setSourcePlaceHolder(Drawable placeholderDrawable) {
        // A drawable shows the placeholder; outside edit mode it goes through the shared image
        // loader.
        if (placeholderDrawable != null) {
            placeholder.setVisibility(VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageDrawable(placeholderDrawable);
            } else {
                DynamicScreenGraph.getImageLoader()
                        .load(placeholderDrawable, placeholder);
            }
        } else {
            // Null is passed to the loader to clear the image before the view is hidden.
            DynamicScreenGraph.getImageLoader()
                    .load(null, placeholder);

            placeholder.setVisibility(GONE);
        }
    }

    public void setSourcePlaceHolder(int placeholderId) {
        // -1 means no placeholder and hides the view.
        if (placeholderId != -1) {
            placeholder.setVisibility(VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageResource(placeholderId);
            } else {
                DynamicScreenGraph.getImageLoader()
                        .load(placeholderId, placeholder);
            }
        } else {
            placeholder.setVisibility(GONE);
        }
    }

    public void setRatioReference(int ratioReferenceAttrEnum) {
        // Codes 1-4 match the XML values read in extractAttributes; any other code throws
        // IllegalArgumentException.
        switch (ratioReferenceAttrEnum) {
            case 1: {
                this.ratioReference = RatioReference.PARENT_WIDTH;
                break;
            }
            case 2: {
                this.ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            }
            case 3: {
                this.ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            }
            case 4: {
                this.ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            }
            default: {
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrEnum);
            }
        }
    }

    public void setRatioReference(String ratioReferenceAttrEnum) {
        // Accepts either the numeric code or the lowercase name; other strings throw
        // IllegalArgumentException, and null throws NullPointerException from the String switch.
        switch (ratioReferenceAttrEnum) {
            case "1":
            case "parent_width": {
                this.ratioReference = RatioReference.PARENT_WIDTH;
                break;
            }
            case "2":
            case "parent_height": {
                this.ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            }
            case "3":
            case "max_parent_width_parent_height": {
                this.ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            }
            case "4":
            case "min_parent_width_parent_height": {
                this.ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            }
            default: {
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrEnum);
            }
        }
    }

    public void setRatioWidthReference(boolean ratioWidthReference) {
        // true selects PARENT_WIDTH and false PARENT_HEIGHT, never the MIN or MAX references.
        this.ratioReference = ratioWidthReference ? RatioReference.PARENT_WIDTH : RatioReference.PARENT_HEIGHT;
    }

    //endregion


    //endregion

}
