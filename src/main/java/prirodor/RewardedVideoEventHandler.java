package prirodor;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

/**
 * Handles events on internal rewarded video
 */
public final class RewardedVideoEventHandler implements RewardedVideoListener
{
    /**
     * Coordinator that needs to be notified when a rewarded video ad event occurs
     */
    public final AdsCoordinator coordinator;


    /**
     * Constructs an instance which handles rewarded video ad events
     *
     * @param coordinator The coordinator to notify when a rewarded video ad event occurs
     */
    public RewardedVideoEventHandler(AdsCoordinator coordinator)
    {
        this.coordinator = coordinator;
    }


    /**
     * Handles events generated on rewarded video ads
     *
     * @param event The event to handle
     */
    @Override
    public final void onRewardedVideoEventReceived(final RewardedVideoEvent event)
    {
        // Statuses other than the three below are ignored, so an unknown status never touches the
        // screen or the pending timeouts.
        switch (event.getStatus())
        {
            case 2001:

                this.handleReady(event);

                break;

            // This status hides the screen but leaves any pending timeout in place; only the ready
            // and error statuses cancel it.
            case 1000:

                this.handleDisplayed(event);

                break;

            case 2002:

                this.handleError(event);

                break;

            default:
                break; // Not handled
        }
    }


    /**
     * Handles status 2001: passes the meta placement to the rewarded video manager and cancels its pending timeout
     *
     * @param event The initial event
     */
    private void handleReady(final RewardedVideoEvent event)
    {
        // The cast holds because the coordinator constructor only accepts a RewardedVideoManager
        // for this field.
        final RewardedVideoManager rewardedVideoManager = (RewardedVideoManager) this.coordinator.rewardedVideoApi;

        rewardedVideoManager.showRewardedVideo(event.getMetaPlacement());

        // The timeout is cancelled only after showRewardedVideo returns; if that call throws, the
        // timeout stays pending.
        this.completeTimeout(event);
    }


    /**
     * Handles status 1000: hides the screen
     *
     * @param event The initial event
     */
    private void handleDisplayed(final RewardedVideoEvent event)
    {
        this.coordinator.adsManager.hideScreen();
    }


    /**
     * Handles status 2002: hides the screen, displays the error message and cancels the pending timeout
     *
     * @param event The initial event
     */
    private void handleError(final RewardedVideoEvent event)
    {
        this.coordinator.adsManager.hideScreen();

        this.coordinator.adsManager.displayErrorMessage();

        this.completeTimeout(event);
    }


    /**
     * Removes the pending timeout scheduled for the meta placement of the event, if any
     *
     * @param event The initial event
     */
    private void completeTimeout(final RewardedVideoEvent event)
    {
        final String metaPlacement = event.getMetaPlacement();

        final PlacementNotifier scheduler = (PlacementNotifier) this.coordinator.timeoutScheduler;

        // A placement with no pending timeout is a no-op, so completing twice or completing an
        // unscheduled placement changes nothing.
        final PlacementNotifier.NotifyPlacementRunnable timeoutTask = (PlacementNotifier.NotifyPlacementRunnable) scheduler.pendingTimeouts.get(metaPlacement);

        if (timeoutTask == null)
        {
            return;
        }

        // Both the handler callback and the map entry are dropped, so the task neither fires nor
        // stays listed as pending.
        scheduler.handler.removeCallbacks(timeoutTask);

        scheduler.pendingTimeouts.remove(metaPlacement);
    }
}
