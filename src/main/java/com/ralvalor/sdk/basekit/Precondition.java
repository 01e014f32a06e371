/*
 * Throws a NullPointerException with a fixed message when the given reference is null.
 */
package com.ralvalor.sdk.basekit;

public final class Precondition {

    private Precondition() {}

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null");
        }
    }
}
