package com.ralvalor.sdk.adskit.ilrd;

/**
 * Callback to be invoked with the revenue data of each ad impression.
 */
public interface ILRDListener {
    void onImpressionData(ILRDEventImpressionData ilrdEventImpressionData);
}
