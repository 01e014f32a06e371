package com.ralvalor.sdk.accountkit;

/**
 * A feature of the user, such as a premium access unlocked by a purchase.
 */
public final class Feature {
    private final String name;
    private final boolean enabled;

    public Feature(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
