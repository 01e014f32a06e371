/*
 * Stand-in for AppLovin MAX's MaxReward (not served here): the reward a rewarded ad grants.
 */
package com.applovin.mediation;

public interface MaxReward {
}
