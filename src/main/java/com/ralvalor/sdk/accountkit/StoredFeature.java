package com.ralvalor.sdk.accountkit;

/**
 * A feature as kept in the {@link LocalStorage} between sessions.
 */
class StoredFeature {
    final String name;
    final String data;

    StoredFeature(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
