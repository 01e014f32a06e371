package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Coordinates between ads placements, internal ad management and user events
 */
final public class AdsCoordinator implements AdMarker
{
    /**
     * Schedule timeouts
     */
    public final TimeoutListeners timeoutScheduler;

    /**
     * Display ad items
     */
    public final ErrorScreen adsManager;

    /**
     * Manages rewarded video placements
     */
    public final RewardedVideoApi rewardedVideoApi;

    /**
     * Listener for rewarded video events
     */
    public final RewardedVideoEventHandler rewardedVideoListener;

    /**
     * The active placement
     */
    public String activePlacement;


    /**
     * Constructs a coordinator to handle advertising marker behavior
     *
     * @param adsManager      Entity that handles placement of ads
     * @param rewardedVideoApi     Class that manages placements and their respective ads
     * @param timeoutScheduler     Object providing means of scheduling callbacks at or after a specific time
     */
    public AdsCoordinator(final ErrorScreen adsManager,
                          final RewardedVideoManager rewardedVideoApi,
                          final PlacementNotifier timeoutScheduler)
    {
        // All checks run before any field is assigned, so a null argument fails construction
        // before any setup.
        Precondition.checkNotNull(adsManager);
        Precondition.checkNotNull(rewardedVideoApi);
        Precondition.checkNotNull(timeoutScheduler);

        this.adsManager = adsManager;

        this.rewardedVideoApi = rewardedVideoApi;

        this.timeoutScheduler = timeoutScheduler;

        // The listener is bound to this coordinator. activePlacement is still null at this point
        // and stays null until assigned.
        this.rewardedVideoListener = this.createRewardListener();

        // Each coordinator registers its own callback, so building two coordinators on one
        // scheduler registers two callbacks.
        timeoutScheduler.addTimeoutListener(this.createCallback());
    }


    /**
     * Creates an instance with which this class can respond to timeouts
     *
     * @return an instance with which this class can respond to timeouts
     */
    public final TimeoutNotifier createCallback()
    {
        // Each call returns a new notifier bound to this coordinator.
        return new TimeoutNotifier(this);
    }


    /**
     * Creates an instance with which this class can respond rewarded video listeners EVENTS
     *
     * @return an instance with which this class can respond to rewarded video listeners EVENTS
     */
    public final RewardedVideoEventHandler createRewardListener()
    {
        return new RewardedVideoEventHandler(this);
    }
}
