/*
 * Passes null checks on to Preconditions.checkNotNull and returns the checked reference.
 */
package rendaria;

public final class NonNullChecks {

    private NonNullChecks() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
