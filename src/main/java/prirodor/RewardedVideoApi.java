/*
 * Declares an empty interface that the rewarded video manager implements.
 */
package prirodor;

public interface RewardedVideoApi {}
