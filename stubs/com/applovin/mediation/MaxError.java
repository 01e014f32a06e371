/*
 * Stand-in for AppLovin MAX's MaxError (not served here): why a load or a display failed. The
 * stand-in mediates no network, so the mediated network's part is empty.
 */
package com.applovin.mediation;

public final class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return 0;
    }

    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    /** The networks tried for the ad; none with the stand-in. */
    public Object getWaterfall() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
