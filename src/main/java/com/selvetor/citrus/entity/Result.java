/*
 * Defines a closed set of four outcomes: Success, Error, Empty and Unknown. Each is one shared
 * INSTANCE, so callers can compare by identity or by type check. Subclasses reach the private
 * constructor through the public one that takes a DefaultConstructorMarker, and each nested
 * subclass passes null for it.
 */
package com.selvetor.citrus.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Result {

    public static final class Success extends Result {
        public static final Success INSTANCE = new Success();

        private Success() {
            super(null);
        }
    }

    public static final class Error extends Result {
        public static final Error INSTANCE = new Error();

        private Error() {
            super(null);
        }
    }

    public static final class Empty extends Result {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super(null);
        }
    }

    public static final class Unknown extends Result {
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super(null);
        }
    }

    private Result() {
        super();
    }

    public Result(DefaultConstructorMarker marker) {
        this();
    }
}
