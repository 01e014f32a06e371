/*
 * Wraps a generic outcome in which Success carries a value of type T and Error and Unknown carry
 * nothing. Unlike Result, these are built per use rather than shared.
 */
package com.selvetor.citrus.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Status<T> {

    public static final class Success<T> extends Status<T> {

        /**
         * Stored exactly as passed, with no null check, so getData can return null.
         */
        private final T data;

        public Success(T data) {
            super(null);
            this.data = data;
        }

        public final T getData() {
            return data;
        }
    }

    public static final class Error<T> extends Status<T> {

        public Error() {
            super(null);
        }
    }

    public static final class Unknown<T> extends Status<T> {

        public Unknown() {
            super(null);
        }
    }

    private Status() {
        super();
    }

    public Status(DefaultConstructorMarker marker) {
        this();
    }
}
