/*
 * Shows a loading screen for the rewarded video of one meta placement, then either plays the video
 * at once or waits for it to load. onCreate builds an AdsCoordinator from the shared
 * RewardedVideoManager and a PlacementNotifier timer. onResume registers the coordinator's
 * listener, records the active placement, and then either shows the video or posts a timeout and
 * requests a load. onPause removes that listener and cancels the timeout. The coordinator reports
 * back through displayErrorMessage and hideScreen.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.ralvalor.sdk.basekit.Precondition;

import prirodor.AdMarker;
import prirodor.AdsCoordinator;
import prirodor.ErrorScreen;
import prirodor.PlacementNotifier;
import prirodor.RewardedVideoApi;
import prirodor.RewardedVideoEventHandler;
import prirodor.RewardedVideoManager;
import prirodor.RewardedVideoManagerHolder;
import prirodor.TimeoutListeners;

public class LoadingRewardedVideoActivity extends AppCompatActivity implements ErrorScreen {

    /**
     * Intent extra key that carries the meta placement; checkExtras rejects any intent without it.
     */
    private static final String EXTRA_KEY_PLACEMENT = "extra.key.meta_placement";

    private AdMarker presenter;

    @SuppressWarnings("ConstantConditions")
    private Bundle checkExtras() {
        Bundle extras = getIntent().getExtras();
        // An intent that lacks the placement extra throws IllegalStateException, so the screen has
        // to be launched through startActivity(Context, String).
        if (!extras.containsKey(EXTRA_KEY_PLACEMENT)) {
            throw new IllegalStateException("You must start this activity by calling startActivity(Context, String)");
        }
        return extras;
    }

    public static void startActivity(@NonNull Context context, @NonNull String metaPlacement) {
        Intent starter = new Intent(context, LoadingRewardedVideoActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
        // also clears any activities that sit above an existing instance of this screen.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(EXTRA_KEY_PLACEMENT, metaPlacement);
        context.startActivity(starter);
    }

    // Start: ErrorScreen

    @Override
    public void displayErrorMessage() {
        String errorText = getString(R.string.mwm_adskit_rewarded_video_error);
        Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideScreen() {
        finish();
    }

    // End: ErrorScreen

    // Start: AppCompatActivity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_rewarded_video);

        RewardedVideoManager placementTracker = RewardedVideoManagerHolder.getInstance();
        // The timeout comes from the mapping's timeoutSeconds only when a rewarded video is
        // reported available; otherwise a zero timeout is used.
        PlacementNotifier timeoutScheduler = new PlacementNotifier(placementTracker.isRewardedVideoAvailable() ? placementTracker.mapping.timeoutSeconds : 0);
        presenter = new AdsCoordinator(this, placementTracker, timeoutScheduler);
    }

    @Override
    public void onPause() {
        // Undoes what onResume set up, so no rewarded video event or timeout callback reaches the
        // paused screen.
        AdsCoordinator coordinator = (AdsCoordinator) presenter;

        // Stop listening to rewarded video events
        RewardedVideoApi manager = coordinator.rewardedVideoApi;
        RewardedVideoEventHandler listener = coordinator.rewardedVideoListener;
        ((RewardedVideoManager) manager).listeners.remove(listener);

        // Cancel the pending loading timeout of the current placement
        TimeoutListeners timer = coordinator.timeoutScheduler;
        String metaPlacement = coordinator.activePlacement;
        PlacementNotifier notifier = (PlacementNotifier) timer;
        // The placement was stored on the coordinator by onResume; if the video was shown
        // directly, no timeout is pending and nothing is cancelled.
        PlacementNotifier.NotifyPlacementRunnable runnable = (PlacementNotifier.NotifyPlacementRunnable) notifier.pendingTimeouts.get(metaPlacement);
        if (runnable != null) {
            notifier.handler.removeCallbacks(runnable);
            // The entry has to be removed as well, because onResume throws when a placement still
            // has a pending entry, so a leftover entry would crash the next resume.
            notifier.pendingTimeouts.remove(metaPlacement);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placement is read again on each resume rather than kept from onCreate.
        Bundle extras = checkExtras();

        String metaPlacement = extras.getString(EXTRA_KEY_PLACEMENT);
        AdsCoordinator coordinator = (AdsCoordinator) presenter;

        // Listen to rewarded video events
        RewardedVideoManager manager = (RewardedVideoManager) coordinator.rewardedVideoApi;
        RewardedVideoEventHandler listener = coordinator.rewardedVideoListener;
        Precondition.checkNotNull(listener);
        // The contains check keeps the listener in the list only once, so each event reaches it a
        // single time.
        if (!manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
        coordinator.activePlacement = metaPlacement;

        RewardedVideoManager placementManager = (RewardedVideoManager) coordinator.rewardedVideoApi;
        boolean hasRewardedVideo;
        // When no rewarded video is available, the load path is taken without looking up the
        // mediation placement.
        if (!placementManager.isRewardedVideoAvailable()) {
            hasRewardedVideo = false;
        } else {
            // A meta placement that is missing from the mapping throws instead of falling back to
            // the load path.
            String mediationPlacement = placementManager.mapping.metaToMediationPlacement.get(metaPlacement);
            if (mediationPlacement == null) {
                throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
            }
            hasRewardedVideo = placementManager.wrapper.hasRewardedVideo(mediationPlacement);
        }

        // A ready video is shown at once. Otherwise the timeout is posted before the load is
        // requested, so a load that never completes still ends in the timeout callback.
        if (hasRewardedVideo) {
            ((RewardedVideoManager) coordinator.rewardedVideoApi).showRewardedVideo(metaPlacement);
        } else {
            // Start a loading timeout, then request the rewarded video
            PlacementNotifier notifier = (PlacementNotifier) coordinator.timeoutScheduler;
            // Throws if a timeout for this placement is still pending; onPause prevents that by
            // removing the entry.
            if (notifier.pendingTimeouts.containsKey(metaPlacement)) {
                throw new IllegalStateException("A timer has already been started for this placement: " + metaPlacement);
            }
            PlacementNotifier.NotifyPlacementRunnable runnable = notifier.new NotifyPlacementRunnable(metaPlacement);
            notifier.handler.postDelayed(runnable, notifier.timeoutMs);
            // The runnable is stored under its placement so that onPause can find it and cancel
            // it.
            notifier.pendingTimeouts.put(metaPlacement, runnable);
            ((RewardedVideoManager) coordinator.rewardedVideoApi).loadRewardedVideo(metaPlacement);
        }
    }

    // End: AppCompatActivity
}
